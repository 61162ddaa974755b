/*
 * Wraps an HTTP response so that page output goes into a CapturingOutputStream built from the
 * wrapped response and a cache key. That stream is created lazily on the first call to
 * getOutputStream or getWriter. The two calls exclude each other in either order, as the servlet
 * API requires, and the writer sits on that same stream.
 */
package com.zensario.base.web;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public final class CapturingResponseWrapper extends HttpServletResponseWrapper {
    private ServletOutputStream outputStream;
    
    private PrintWriter writer;
    
    private String cacheKey;
    
    public CapturingResponseWrapper(final HttpServletResponse response, final String cacheKey) {
        super(response);
        this.cacheKey = cacheKey;
    }
    
    @Override
    public final ServletOutputStream getOutputStream() {
        if (this.writer != null) {
            throw new IllegalStateException("getWriter() has already been called for this response"); //$NON-NLS-1$
        }
        
        if (this.outputStream == null) {
            this.outputStream = this.createOutputStream();
        }
        return this.outputStream;
    }
    
    private ServletOutputStream createOutputStream() {
        return new CapturingOutputStream(this.getResponse(), this.cacheKey);
    }
    
    @Override
    public final PrintWriter getWriter() {
        try {
            if (this.writer != null) {
                return this.writer;
            }
            
            if (this.outputStream != null) {
                throw new IllegalStateException("getOutputStream() has already been called for this response"); //$NON-NLS-1$
            }
            
            this.outputStream = this.createOutputStream();
            
            // Characters are encoded with the response's encoding when one is set, else with
            // PrintWriter's platform default.
            if (this.getCharacterEncoding() != null) {
                this.writer = new PrintWriter(new OutputStreamWriter(this.outputStream, this.getCharacterEncoding()));
            } else {
                this.writer = new PrintWriter(this.outputStream);
            }
            
            return this.writer;
        } catch (Throwable e) {
            // An unknown encoding name makes OutputStreamWriter throw
            // UnsupportedEncodingException, which passes through here unwrapped.
            throw rethrow(e);
        }
    }
    
    @Override
    public final void flushBuffer() throws IOException {
        super.flushBuffer();
        // The writer is flushed only after the wrapped response, so characters still buffered in
        // it reach the capturing stream at this second step.
        if (this.writer != null) {
            this.writer.flush();
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception is thrown
     * undeclared; the return type only lets callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
