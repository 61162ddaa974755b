package com.zensario.font.cff;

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

}
