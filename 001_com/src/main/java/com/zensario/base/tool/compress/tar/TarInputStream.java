/*
 * Streams a tar archive entry by entry from the wrapped stream. getNextEntry first skips the data
 * and block padding left over from the previous entry. It then reads 512-byte headers, folds a GNU
 * long-name record ('L') into the entry that follows, and joins a ustar prefix onto the name.
 * remaining and padding carry the current entry's unread bytes across calls, and copyEntryContents
 * lowers remaining as it copies. Calls go in order: getNextEntry, then copyEntryContents for that
 * entry if its data is wanted.
 */
package com.zensario.base.tool.compress.tar;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the entries of a (ustar or GNU) tar archive one after another: getNextEntry moves to the
 * next header, and copyEntryContents writes the current entry's data.
 */
public final class TarInputStream extends FilterInputStream {

	private static final int BLOCK = 512;

	private long remaining;
	private long padding;

	public TarInputStream(InputStream in) {
		super(in);
	}

	/**
	 * The next entry, or null at the end of the archive. Data left of the current entry is
	 * skipped.
	 */
	public TarEntry getNextEntry() throws IOException {
		skipFully(remaining + padding);
		remaining = padding = 0;
		String longName = null;
		while (true) {
			byte[] header = new byte[BLOCK];
			// A short read or an all-zero block ends the archive; the second zero block of the end
			// marker is not read.
			if (!readBlock(header) || isZero(header)) {
				return null;
			}
			// The size is octal text in bytes 124 to 135, and the type flag is byte 156.
			long size = parseOctal(header, 124, 12);
			char type = (char) header[156];
			if (type == 'L') {
				// The long-name record's data is the name itself, padded to a whole block before
				// the real header follows.
				byte[] data = new byte[(int) size];
				readFully(data);
				skipFully(pad(size));
				longName = text(data, 0, data.length);
				continue;
			}
			String name = text(header, 0, 100);
			// The 155-byte prefix at offset 345 is used only in ustar headers: prefix "a/b" and
			// name "c.txt" give "a/b/c.txt".
			if ("ustar".equals(text(header, 257, 5)) && header[345] != 0) {
				name = text(header, 345, 155) + "/" + name;
			}
			if (longName != null) {
				name = longName;
			}
			// Directories ('5') have no data to read or skip.
			remaining = (type == '5') ? 0 : size;
			padding = pad(remaining);
			return new TarEntry(name, type == '5');
		}
	}

	/**
	 * Writes the rest of the current entry's data to out.
	 */
	public void copyEntryContents(OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		while (remaining > 0) {
			// Reads no more than remaining, so the next header stays in the stream.
			int count = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
			if (count < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, count);
			remaining -= count;
		}
	}

	public void copyEntryTo(OutputStream out) throws IOException {
		copyEntryContents(out);
	}

	private static long pad(long size) {
		// Bytes up to the next 512 boundary: a size of 700 gives 324, and a size of 512 gives 0.
		return (BLOCK - size % BLOCK) % BLOCK;
	}

	private boolean readBlock(byte[] block) throws IOException {
		int total = 0;
		while (total < block.length) {
			int count = in.read(block, total, block.length - total);
			if (count < 0) {
				return false;
			}
			total += count;
		}
		return true;
	}

	private void readFully(byte[] data) throws IOException {
		if (!readBlock(data)) {
			throw new EOFException();
		}
	}

	private void skipFully(long count) throws IOException {
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				// When skip makes no progress, one byte is read instead; end of stream stops
				// skipping without an error.
				if (in.read() < 0) {
					return;
				}
				skipped = 1;
			}
			count -= skipped;
		}
	}

	private static boolean isZero(byte[] block) {
		for (byte b : block) {
			if (b != 0) {
				return false;
			}
		}
		return true;
	}

	private static String text(byte[] data, int offset, int length) {
		int end = offset;
		// A field ends at its first NUL, or at its full width if it has none.
		while (end < offset + length && data[end] != 0) {
			end++;
		}
		return new String(data, offset, end - offset, StandardCharsets.UTF_8);
	}

	private static long parseOctal(byte[] data, int offset, int length) {
		long value = 0;
		// Octal digits build up the value, so "0000644 " gives 420, and leading spaces or NULs are
		// passed over.
		for (int i = offset; i < offset + length; i++) {
			int b = data[i];
			if (b >= '0' && b <= '7') {
				value = value * 8 + (b - '0');
			} else if (value > 0 || (b != ' ' && b != 0)) {
				if (b == ' ' || b == 0) {
					break;
				}
			}
		}
		return value;
	}
}
