/*
 * Describes one cmap encoding record: a platform ID, an encoding ID and the subtable offset.
 * Records sort by the two IDs.
 */
package com.zensario.font.cmap;

public final class EncodingRecord implements Comparable {

	private int platformId;

	private int encodingId;

	private int offset;

	public EncodingRecord(int platformId, int encodingId, int offset) {
		this.platformId = platformId;
		this.encodingId = encodingId;
		this.offset = offset;
	}

	public final int getOffset() {
		return offset;
	}

	public final boolean isUnicode() {
		// Only platform 3 with encoding 1 counts, the Windows Unicode BMP pair.
		return platformId == 3 && encodingId == 1;
	}

	@Override
	public final String toString() {
		return String.format("%3d %3d %6d", platformId, encodingId, offset);
	}

	@Override
	public final int compareTo(Object other) {
		EncodingRecord record = (EncodingRecord) other;

		// The offset is ignored, so two records with equal IDs compare as 0 even when their
		// offsets differ.
		int delta = platformId - record.platformId;

		if (delta == 0)
			delta = encodingId - record.encodingId;

		return delta;
	}
}
