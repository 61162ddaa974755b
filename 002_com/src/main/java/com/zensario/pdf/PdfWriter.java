/*
 * Writes PDF text and bytes to an output stream and counts the bytes written, so callers can read
 * offsets. Streams that are not already a ByteArrayOutputStream or BufferedOutputStream are
 * wrapped in a BufferedOutputStream.
 */
package com.zensario.pdf;

import com.zensario.util.AppEnvironment;
import com.zensario.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public final class PdfWriter implements Closeable {
    private int bytesWritten;
    private OutputStream out;

    public PdfWriter(OutputStream os) {
        if (os == null) {
            throw new NullPointerException("os_cannot_be_null");
        } else {
            if (!(os instanceof ByteArrayOutputStream) && !(os instanceof BufferedOutputStream)) {
                os = new BufferedOutputStream(os);
            }
            out = os;
        }
    }

    /**
     * The count less two, which is the offset of the CR in a CRLF just written: after
     * writeLine("obj") the count is 5 and this returns 3.
     */
    public final int getPosition() {
        return bytesWritten - 2;
    }

    public final void write(byte[] content) throws IOException {
        out.write(content);
        bytesWritten += content.length;
    }

    /**
     * Characters pass through toRawBytes, so only the low byte of each is written.
     */
    public final void writeString(String content) throws IOException {
        write(PdfUtils.toRawBytes(content));
    }

    public final void writeInt(int value) throws IOException {
        writeString(value + "\r\n");
    }

    public final void writeLine(String line) throws IOException {
        writeString(line + "\r\n");
    }

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator, so %.2f of 1.5 writes 1.50, followed by
     * CRLF.
     */
    public final void writeFormatted(final String format, final Object... arguments) throws IOException {
        this.writeLine(String.format(Locale.ENGLISH, format, arguments));
    }

    /**
     * Closes the stream quietly; a BufferedOutputStream flushes its buffer when closed.
     */
    @Override
    public final void close() {
        IoUtils ioUtils = AppEnvironment.context;
        IoUtils.closeQuietly(out);
    }
}
