package com.zensario.base.web;

import com.zensario.base.tool.buffer.NamedBuffer;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;

/**
 * Writes to the response and keeps a copy of every byte in the named buffer of the cache key, so
 * the next request for the same page is answered from the cache.
 */
public final class CapturingOutputStream extends ServletOutputStream {

	private final ServletOutputStream out;
	private final NamedBuffer buffer;

	public CapturingOutputStream(ServletResponse response, String cacheKey) {
		try {
			this.out = response.getOutputStream();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		this.buffer = NamedBuffer.getInstance(cacheKey);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		buffer.writeByte(b);
	}

	@Override
	public void write(byte[] bytes, int offset, int length) throws IOException {
		out.write(bytes, offset, length);
		buffer.writeRange(bytes, offset, length);
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public boolean isReady() {
		return out.isReady();
	}

	@Override
	public void setWriteListener(WriteListener listener) {
		out.setWriteListener(listener);
	}
}
