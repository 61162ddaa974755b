package com.zensario.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads big-endian binary data (font files) from a file with random access. The file is opened
 * on construction and may be reopened after close. markPosition sets the base that seekTo counts
 * from, e.g. the start of one font inside a font collection; seek and getPosition are absolute.
 */
public final class BinaryFileReader implements Closeable {

	private final File file;
	private RandomAccessFile input;
	private long mark;

	public BinaryFileReader(File file) {
		this.file = file;
		reopen();
	}

	public File getFile() {
		return file;
	}

	public boolean isClosed() {
		return input == null;
	}

	public void reopen() {
		try {
			input = new RandomAccessFile(file, "r");
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void markPosition(long position) throws IOException {
		mark = position;
		input.seek(position);
	}

	public void seekTo(long position) throws IOException {
		input.seek(mark + position);
	}

	public void seek(long position) throws IOException {
		input.seek(position);
	}

	public long getPosition() throws IOException {
		return input.getFilePointer();
	}

	public void skip(int count) throws IOException {
		input.seek(input.getFilePointer() + count);
	}

	public int readByte() throws IOException {
		return input.readUnsignedByte();
	}

	public int readUnsignedByte() throws IOException {
		return input.readUnsignedByte();
	}

	public short readShort() throws IOException {
		return input.readShort();
	}

	public int readUnsignedShort() throws IOException {
		return input.readUnsignedShort();
	}

	public int readInt() throws IOException {
		return input.readInt();
	}

	public long readLong() throws IOException {
		return input.readLong();
	}

	/**
	 * Reads an unsigned big-endian number of the given size in bytes (1 to 4).
	 */
	public int readUnsignedInt(int size) throws IOException {
		int value = 0;
		for (int i = 0; i < size; i++) {
			value = (value << 8) | input.readUnsignedByte();
		}
		return value;
	}

	public void readBytes(byte[] data) throws IOException {
		input.readFully(data);
	}

	public void readFully(byte[] data) throws IOException {
		input.readFully(data);
	}

	/**
	 * Reads length bytes as single-byte (Latin-1) characters.
	 */
	public String readString(int length) throws IOException {
		byte[] data = new byte[length];
		input.readFully(data);
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Reads length bytes as UTF-16BE characters.
	 */
	public String readChars(int length) throws IOException {
		byte[] data = new byte[length];
		input.readFully(data);
		return new String(data, StandardCharsets.UTF_16BE);
	}

	@Override
	public void close() throws IOException {
		if (input != null) {
			input.close();
			input = null;
		}
	}
}
