/*
 * Parses one CFF INDEX from the reader's current position into a CffIndex and records where it
 * starts and ends, leaving the reader just past its data.
 */
package com.zensario.font.cff;

import com.zensario.util.BinaryFileReader;
import java.io.IOException;

public final class CffIndexReader {

	public static CffIndex read(BinaryFileReader input) {
		try {
			long start = input.getPosition();
			int count = input.readUnsignedShort();

			CffIndex index = new CffIndex(count);
			index.setStart(start);

			// An empty INDEX is only its two-byte count, with no offset size, offsets or data.
			if (count == 0) {
				index.setEnd(input.getPosition());
				return index;
			}

			int offSize = input.readByte();

			if (offSize < 1 || offSize > 4)
				throw new IOException("Invalid CFF index offset size: "
						+ offSize);

			index.setOffSize(offSize);

			for (int i = 0; i <= count; i++) {
				index.setOffset(i, input.readUnsignedInt(offSize));
				int offset = index.getOffset(i);
				// After setOffset subtracts 1, the first offset must be 0 (1 in the file), and
				// each later one must be no smaller than the one before it.
				if (i == 0 ? offset != 0 : offset < index.getOffset(i - 1))
					throw new IOException("Invalid CFF index offset at entry "
							+ i);
			}

			// Stored offsets 0, 3, 8 give an eight-byte data block.
			int dataLength = index.getOffset(count) - index.getOffset(0);
			byte[] data = new byte[dataLength];
			input.readBytes(data);
			index.setData(data);

			index.setEnd(input.getPosition());

			return index;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
