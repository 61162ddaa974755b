package com.zensario.font.cff;

/**
 * The data of one entry of a CFF INDEX.
 */
public final class CffEntry {

	private final byte[] data;

	CffEntry(byte[] data) {
		this.data = data;
	}

	public final byte[] getData() {
		return data;
	}
}
