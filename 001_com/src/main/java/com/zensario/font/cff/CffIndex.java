/*
 * Holds one parsed CFF INDEX: its entry count, the bounds of each entry in one shared data array,
 * and the file positions where it starts and ends. CffIndexReader fills it through the setters;
 * getBytes and getCachedEntry then copy entries out of data.
 */
package com.zensario.font.cff;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class CffIndex {

	private int count;
	private int offsets[];
	private byte[] data;
	private long start;
	private long end;
	private int offSize;

	private Map<Integer, CffEntry> cache = new HashMap<Integer, CffEntry>();

	public CffIndex(int count) {
		this.count = count;
		this.offsets = new int[count + 1];
	}

	public final int getCount() {
		return count;
	}

	public final int getOffSize() {
		return offSize;
	}

	public final void setOffSize(int offSize) {
		this.offSize = offSize;
	}

	public final long getStart() {
		return start;
	}

	public final void setStart(long start) {
		this.start = start;
	}

	public final long getEnd() {
		return end;
	}

	public final void setEnd(long end) {
		this.end = end;
	}

	public final int getOffset(int index) {
		return offsets[index];
	}

	public final void setOffset(int index, int offset) {
		// File offsets start at 1, so they are stored zero-based: offsets 1, 4, 9 become 0, 3, 8,
		// and getBytes(1) copies data[3..8), five bytes.
		offsets[index] = offset - 1;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public final byte[] getBytes(int index) {
		return Arrays.copyOfRange(data, offsets[index], offsets[index + 1]);
	}

	/**
	 * Each index builds its CffEntry once; later calls return the same object.
	 */
	public final CffEntry getCachedEntry(int index) {
		CffEntry entry = cache.get(index);
		if (entry == null) {
			entry = new CffEntry(Arrays.copyOfRange(data, offsets[index],
					offsets[index + 1]));
			cache.put(index, entry);
		}
		return entry;
	}
}
