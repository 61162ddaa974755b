package com.zensario.font.cff;

/**
 * An offset of a CFF INDEX with the number of bytes it is written in.
 */
final class OffsetPair {

	final int offset;
	final int offSize;

	OffsetPair(int offset, int offSize) {
		this.offset = offset;
		this.offSize = offSize;
	}
}
