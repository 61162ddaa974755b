package com.zensario.font.cff;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class IndexBuilder {

	private List<OffsetPair> offsets;

	public IndexBuilder() {
		offsets = new ArrayList<OffsetPair>();
	}

	public final void addOffset(int offset, int offSize) {
		offsets.add(new OffsetPair(offset, offSize));
	}

	/**
	 * Writes the start of the INDEX: the count, the offset size and the offsets added, the first
	 * being 1; the data of its entries follows them.
	 */
	public final void writeTo(ByteArrayOutputStream out) {
		int count = offsets.size() - 1;
		out.write(count >> 8);
		out.write(count);
		if (count == 0) {
			return;
		}
		out.write(offsets.get(0).offSize);
		for (OffsetPair pair : offsets) {
			for (int shift = (pair.offSize - 1) * 8; shift >= 0; shift -= 8) {
				out.write(pair.offset >> shift);
			}
		}
	}

}
