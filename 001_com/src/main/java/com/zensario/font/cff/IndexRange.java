/*
 * Copies the raw bytes of a parsed CffIndex, header included, from the source reader between its
 * recorded start and end positions.
 */
package com.zensario.font.cff;

import com.zensario.util.BinaryFileReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class IndexRange {

	private CffIndex index;
	private BinaryFileReader input;

	IndexRange(BinaryFileReader input, CffIndex index) {
		this.input = input;
		this.index = index;
	}

	/**
	 * Reads end minus start bytes after markPosition(start) and writes them out unchanged. The
	 * count equals getLength.
	 */
	final void writeData(ByteArrayOutputStream baos) throws IOException {
		long start = index.getStart();
		long end = index.getEnd();
		byte[] data = new byte[(int) (end - start)];
		input.markPosition(start);
		input.readBytes(data);
		baos.write(data);
	}

	final int getLength() {
		long start = index.getStart();
		long end = index.getEnd();
		return (int) (end - start);
	}

}
