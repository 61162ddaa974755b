package com.zensario.base.tool.tar;

/**
 * Fixed-width helpers for tar header fields: octal numbers, NUL-padded names and the unsigned
 * header sum.
 */
public final class TarUtils {

	private static final int BYTE_MASK = 0xFF;

	public static long parseOctal(byte[] header, int offset, int length) {
		long result = 0;
		boolean octalDigitFound = false;
		int end = offset + length;
		for (int i = offset; i < end; ++i) {
			// A NUL ends the field, so trailing NUL padding contributes nothing.
			if (header[i] == 0) {
				break;
			}
			if (header[i] == (byte) ' ' || header[i] == '0') {
				// leading spaces and zeros are skipped
				if (!octalDigitFound) {
					continue;
				}
				// Once a digit has been seen, a space ends the number; a '0' falls through and is
				// added as a digit. Example: " 0017\0" gives 15.
				if (header[i] == (byte) ' ') {
					break;
				}
			}
			octalDigitFound = true;
			// Other bytes are not checked; each one shifts in three bits.
			result = (result << 3) + (header[i] - '0');
		}
		return result;
	}

	public static StringBuilder parseName(byte[] header, int offset, int length) {
		StringBuilder result = new StringBuilder(length);
		int end = offset + length;
		for (int i = offset; i < end; ++i) {
			if (header[i] == 0) {
				break;
			}
			result.append((char) header[i]);
		}

		return result;
	}

	public static int formatName(StringBuilder sbuf, byte[] outbuf, int offset, int length) {
		int len = 0;
		// to be read back with TarUtils.parseName(), which trims off any junk
		// after NUL
		while (len < length && len < sbuf.length()) {
			// Only the low 8 bits of each char are kept.
			outbuf[offset + len] = (byte) sbuf.charAt(len);
			len++;
		}

		while (len < length) {
			outbuf[offset + len] = 0;
			len++;
		}
		// Always returns the end of the whole field, even for a short name.
		return offset + length;
	}

	public static int formatOctal(long value, byte[] buf, int offset, int length) {
		// Layout is digits, then space, then NUL, right-aligned. Example: value 8 in 8 bytes gives
		// "    10 \0". High digits that do not fit are dropped.
		int idx = length - 1;

		buf[offset + idx] = 0;
		--idx;
		buf[offset + idx] = (byte) ' ';
		--idx;

		if (value == 0) {
			buf[offset + idx] = (byte) '0';
			--idx;
		} else {
			for (long val = value; idx >= 0 && val > 0; --idx) {
				buf[offset + idx] = (byte) ('0' + (byte) (val & 7));
				val = val >> 3;
			}
		}

		// Pad with leading spaces
		for (; idx >= 0; --idx) {
			buf[offset + idx] = (byte) ' ';
		}

		return offset + length;
	}

	/**
	 * The length argument is not used; exactly 12 bytes are always written, ending in a space.
	 */
	public static int formatLongOctal(long val, byte[] buf, int offset, int length) {
		// format into a 13-byte field and keep the first 12 bytes, dropping the trailing NUL
		byte[] temp = new byte[13];
		formatOctal(val, temp, 0, 13);
		System.arraycopy(temp, 0, buf, offset, 12);
		return offset + 12;
	}

	public static int formatChecksumOctal(long value, byte[] buf, int offset, int length) {
		int idx = 8 - 1;

		// formatOctal leaves a space then a NUL at the end; the two steps below swap them.
		formatOctal(value, buf, offset, 8);

		// last byte of the field becomes a space
		buf[offset + idx] = (byte) ' ';

		// and the byte before it becomes NUL
		--idx;
		buf[offset + idx] = 0;

		return offset + 8;
	}

	public static long computeUnsignedSum(byte[] buf) {
		long sum = 0;
		for (int i = 0; i < buf.length; ++i) {
			// The mask counts each byte as 0..255, so (byte)0x80 adds 128, not -128.
			sum += BYTE_MASK & buf[i];
		}
		return sum;
	}
}
