/*
 * Reads a format 2 cmap subtable, the high-byte mapping through subHeaderKeys, and records each
 * character code to glyph pair through addGlyph. The 256 keys pick a subheader for each high byte.
 * Each subheader then maps a run of low bytes through a glyph array.
 */
package com.zensario.font.cmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Format2Parser extends SubtableParser {

	private List<SubHeader> subHeaders;

	private long subHeaderStart;

	public Format2Parser() {
		subHeaders = new ArrayList<SubHeader>();
	}

	@Override
	public final void parse() throws IOException {
		// Skips length and language, as Format4Parser does.
		input.skip(4);

		int numSubHeaders = 0;
		int[] subHeaderKeys = new int[256];
		for (int i = 0; i < 256; i++) {
			int headerIndex = input.readUnsignedShort();
			subHeaderKeys[i] = headerIndex;
			numSubHeaders = Math.max(headerIndex, numSubHeaders);
		}

		// Keys are subheader indexes times 8, so a largest key of 16 gives 16 / 8 + 1 = 3
		// subheaders.
		numSubHeaders = (numSubHeaders / 8) + 1;

		for (int i = 0; i < numSubHeaders; i++) {
			int firstCode = input.readUnsignedShort();
			int entryCount = input.readUnsignedShort();
			short idDelta = input.readShort();
			int idRangeOffset = input.readUnsignedShort();
			subHeaders.add(new SubHeader(firstCode, entryCount, idDelta,
					idRangeOffset));
		}

		// The subheader array ends here, and glyph positions for subheader 0 are counted from this
		// point.
		subHeaderStart = input.getPosition();

		for (int h = 0; h < subHeaders.size(); h++) {
			SubHeader header = subHeaders.get(h);

			if (h == 0) {
				int start = header.firstCode;
				for (int i = 0; i < header.entryCount; i++) {
					int charCode = start + i;
					// Subheader 0 reads consecutive ushorts from subHeaderStart, without idDelta.
					long glyphOffset = subHeaderStart + (i << 1);
					input.seekTo(glyphOffset);
					int glyphIndex = input.readUnsignedShort();
					addGlyph(charCode, glyphIndex);
				}
			} else {
				int start = header.firstCode;
				for (int i = 0; i < header.entryCount; i++) {
					for (int shift = 0; shift < 256; shift++) {
						// Only high bytes whose key selects subheader h (key h*8) produce codes.
						// So code = high byte * 256 + firstCode + i.
						if (subHeaderKeys[shift] != (h << 3)) {
							continue;
						}
						int charCode = ((shift << 8) + (start + i));
						// subHeaderStart minus (size minus h) times 8, plus 6, is the address of
						// subheader h's idRangeOffset field. With 3 subheaders and h = 1 that is
						// subHeaderStart minus 10, and idRangeOffset is counted from there.
						long glyphOffset = subHeaderStart
								- ((subHeaders.size() - h) << 3) + 6
								+ header.idRangeOffset + (i << 1);
						input.seekTo(glyphOffset);
						int glyphIndex = input.readUnsignedShort();

						addGlyph(charCode, glyphIndex == 0 ? 0
								: (glyphIndex + header.idDelta) & 0xffff);
					}
				}
			}
		}
	}
}
