/*
 * Reads a format 4 cmap subtable as segments of codes. It maps each code either by adding idDelta
 * or through the glyph ID array, and passes each result to addGlyph.
 */
package com.zensario.font.cmap;

import java.io.IOException;

public final class Format4Parser extends SubtableParser {

	private boolean symbol;

	private int segCount;

	private int[] startCodes;

	private int[] endCodes;

	private int[] idDeltas;

	private int[] idRangeOffsets;

	private long glyphIdArrayStart;

	public Format4Parser(boolean isSymbol) {
		symbol = isSymbol;
	}

	@Override
	public final void parse() throws IOException {
		input.skip(4); // Skip length and language

		// The field holds segCount times 2.
		segCount = input.readUnsignedShort() / 2;

		input.skip(6); // Skip searchRange, entrySelector and rangeShift

		endCodes = readUShorts(segCount);

		input.skip(2); // Reserved

		startCodes = readUShorts(segCount);
		idDeltas = readUShorts(segCount);
		idRangeOffsets = readUShorts(segCount);
		glyphIdArrayStart = input.getPosition();

		for (int seg = 0; seg < segCount; seg++) {
			int start = startCodes[seg];
			int end = endCodes[seg];
			for (int code = start; code <= end; code++) {
				if (code == 0xffff)
					continue;

				int glyphId = -1;

				if (idRangeOffsets[seg] == 0) {
					glyphId = (code + idDeltas[seg]) & 0xffff;
				} else {
					// glyphIdArrayStart plus (seg minus segCount) times 2 is where
					// idRangeOffsets[seg] was read; the offset counts from there. With segCount 4
					// and seg 1, that is glyphIdArrayStart minus 6.
					long glyphIndexAddress = glyphIdArrayStart
							+ idRangeOffsets[seg] + ((code - startCodes[seg]) << 1) + ((seg - segCount) << 1);
					input.seekTo(glyphIndexAddress);

					glyphId = input.readUnsignedShort();
					// A zero in the array means no glyph. In the delta path, code plus idDelta can
					// still give glyph 0.
					glyphId = glyphId == 0 ? -1 : ((glyphId + idDeltas[seg]) & 0xffff);
				}

				if (glyphId != -1) {
					int charCode = code;
					// Because addGlyph overwrites by code, a remapped 0xF041 replaces any earlier
					// mapping for 0x41.
					if (symbol && ((code & 0xff00) == 0xf000)) {
						charCode = code & 0x00ff; // Symbol fonts map 0xF0xx codes to their low byte
					}

					addGlyph(charCode, glyphId);
				}
			}
		}
	}

	private int[] readUShorts(int length) throws IOException {
		int[] result = new int[length];

		for (int i = 0; i < length; i++)
			result[i] = input.readUnsignedShort();

		return result;
	}
}
