/*
 * Copies the four bytes found at a fixed source position into an output stream.
 */
package com.zensario.font.cff;

import com.zensario.util.BinaryFileReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class OffsetWriter {

	private long offset;
	private BinaryFileReader input;

	OffsetWriter(BinaryFileReader input, long offset) {
		this.input = input;
		this.offset = offset;
	}

	/**
	 * Always four bytes, read after markPosition(offset), whatever they hold.
	 */
	final void writeOffset(ByteArrayOutputStream baos) throws IOException {
		byte[] offsetBytes = new byte[4];
		input.markPosition(offset);
		input.readBytes(offsetBytes);
		baos.write(offsetBytes);
	}

}
