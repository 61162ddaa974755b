package com.zensario.font.cff;

import com.zensario.util.BinaryFileReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The CFF table of an OpenType font as a PDF embeds it: the charstrings of the glyphs that are not
 * used become empty (endchar), so glyph numbers don't change. The names, strings, charset,
 * encoding, FDSelect and the global and local subroutines are copied as they are; the top DICT
 * and the font DICTs of a CID-keyed font are written again with the new offsets.
 */
public final class CffSubsetter {

	private static final byte[] ENDCHAR = { 14 };

	private final BinaryFileReader input;
	private final long start;

	/**
	 * @param input the font file
	 * @param start where its CFF table starts
	 */
	public CffSubsetter(BinaryFileReader input, long start) {
		this.input = input;
		this.start = start;
	}

	/**
	 * The subset that keeps the charstrings of the given glyph numbers.
	 */
	public final byte[] subset(Set<Integer> glyphs) throws IOException {
		input.markPosition(start + 2);
		input.markPosition(start + input.readUnsignedByte());
		CffIndex names = CffIndexReader.read(input);
		CffIndex topDicts = CffIndexReader.read(input);
		IndexRange strings = new IndexRange(input, CffIndexReader.read(input));
		GlobalIndexRange globalSubrs = new GlobalIndexRange(input, CffIndexReader.read(input));
		List<DictEntry> top = readDict(topDicts.getBytes(0));
		CffIndex charStrings = readIndex(operand(top, "CharStrings", 0));
		int glyphCount = charStrings.getCount();

		ByteArrayOutputStream data = new ByteArrayOutputStream();
		IndexBuilder charStringIndex = newIndex(glyphCount, i -> glyphs.contains(i) ? charStrings.getBytes(i) : ENDCHAR, data);
		byte[] charStringData = data.toByteArray();

		List<PrivateDict> privates = new ArrayList<PrivateDict>();
		List<List<DictEntry>> fonts = new ArrayList<List<DictEntry>>();
		if (operand(top, "FDArray", 0) > 0) {
			CffIndex fdArray = readIndex(operand(top, "FDArray", 0));
			for (int i = 0; i < fdArray.getCount(); i++) {
				fonts.add(readDict(fdArray.getBytes(i)));
				privates.add(readPrivate(fonts.get(i)));
			}
		} else {
			privates.add(readPrivate(top));
		}

		// The header (of 4 bytes here) and the names are copied; the size of the top DICT doesn't
		// depend on the offsets in it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new OffsetWriter(input, start).writeOffset(out);
		new IndexRange(input, names).writeData(out);
		int position = out.size() + dictIndex(List.of(top), new long[] { 0, 0, 0, 0, 0, 0 }, null).length
				+ strings.getLength() + globalSubrs.getLength();
		long[] offsets = new long[6];
		offsets[CHARSET] = position;
		position += copyLength(top, "charset", 2, this::charsetLength, glyphCount);
		offsets[ENCODING] = position;
		position += copyLength(top, "Encoding", 1, this::encodingLength, glyphCount);
		offsets[CHAR_STRINGS] = position;
		position += charStringData.length + indexHeaderLength(charStringIndex);
		offsets[FD_SELECT] = position;
		position += copyLength(top, "FDSelect", -1, this::fdSelectLength, glyphCount);
		offsets[FD_ARRAY] = position;
		long[] privateOffsets = new long[privates.size()];
		byte[] fdArray = fonts.isEmpty() ? new byte[0] : dictIndex(fonts, offsets, privateOffsets);
		position += fdArray.length;
		for (int i = 0; i < privates.size(); i++) {
			privateOffsets[i] = position;
			position += privates.get(i).length();
		}
		if (fonts.isEmpty()) {
			offsets[PRIVATE] = privateOffsets[0];
		} else {
			fdArray = dictIndex(fonts, offsets, privateOffsets);
		}

		out.write(dictIndex(List.of(top), offsets, null));
		strings.writeData(out);
		globalSubrs.writeData(out);
		copy(top, "charset", 2, this::charsetLength, glyphCount, out);
		copy(top, "Encoding", 1, this::encodingLength, glyphCount, out);
		charStringIndex.writeTo(out);
		out.write(charStringData);
		copy(top, "FDSelect", -1, this::fdSelectLength, glyphCount, out);
		out.write(fdArray);
		for (PrivateDict dict : privates) {
			dict.writeTo(out);
		}
		byte[] table = out.toByteArray();
		table[2] = 4;
		return table;
	}

	// Where each offset of a top DICT goes in the new table

	private static final int CHARSET = 0;
	private static final int ENCODING = 1;
	private static final int CHAR_STRINGS = 2;
	private static final int FD_SELECT = 3;
	private static final int FD_ARRAY = 4;
	private static final int PRIVATE = 5;

	private interface Entries {
		byte[] get(int index) throws IOException;
	}

	private interface Measure {
		int length(long offset, int glyphCount) throws IOException;
	}

	/**
	 * Adds the offsets of count entries to a new index, and their data to data.
	 */
	private static IndexBuilder newIndex(int count, Entries entries, ByteArrayOutputStream data) throws IOException {
		List<byte[]> items = new ArrayList<byte[]>();
		int length = 0;
		for (int i = 0; i < count; i++) {
			items.add(entries.get(i));
			length += items.get(i).length;
		}
		int offSize = offSize(length + 1);
		IndexBuilder index = new IndexBuilder();
		int offset = 1;
		index.addOffset(offset, offSize);
		for (byte[] item : items) {
			data.write(item);
			offset += item.length;
			index.addOffset(offset, offSize);
		}
		return index;
	}

	private static int offSize(int largest) {
		return largest < 0x100 ? 1 : largest < 0x10000 ? 2 : largest < 0x1000000 ? 3 : 4;
	}

	private static int indexHeaderLength(IndexBuilder index) {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		index.writeTo(header);
		return header.size();
	}

	/**
	 * An INDEX of DICTs written with the given offsets (the PRIVATE one, or privateOffsets for the
	 * font DICTs of an FDArray, one each).
	 */
	private static byte[] dictIndex(List<List<DictEntry>> dicts, long[] offsets, long[] privateOffsets) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		IndexBuilder index = newIndex(dicts.size(), i -> writeDict(dicts.get(i), offsets,
				privateOffsets == null ? offsets[PRIVATE] : privateOffsets[i]), data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		index.writeTo(out);
		out.write(data.toByteArray());
		return out.toByteArray();
	}

	/**
	 * A DICT whose offsets are written as 5-byte integers, so its size never depends on them.
	 */
	private static byte[] writeDict(List<DictEntry> dict, long[] offsets, long privateOffset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (DictEntry entry : dict) {
			String name = entry.operator == null ? "" : entry.operator.getName();
			if (name.equals("Private")) {
				writeInt(out, (int) entry.operands[0]);
				writeInt(out, (int) privateOffset);
				out.write(entry.bytes, entry.operatorStart, entry.bytes.length - entry.operatorStart);
			} else if (name.equals("CharStrings") || name.equals("FDArray") || name.equals("FDSelect")
					|| (name.equals("charset") && entry.operands[0] > 2) || (name.equals("Encoding") && entry.operands[0] > 1)) {
				int slot = name.equals("charset") ? CHARSET : name.equals("Encoding") ? ENCODING
						: name.equals("CharStrings") ? CHAR_STRINGS : name.equals("FDSelect") ? FD_SELECT : FD_ARRAY;
				writeInt(out, (int) offsets[slot]);
				out.write(entry.bytes, entry.operatorStart, entry.bytes.length - entry.operatorStart);
			} else {
				out.write(entry.bytes, 0, entry.bytes.length);
			}
		}
		return out.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(29);
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	/**
	 * The entries of a DICT: each operator with the operands before it.
	 */
	private static List<DictEntry> readDict(byte[] dict) {
		List<DictEntry> entries = new ArrayList<DictEntry>();
		List<Double> operands = new ArrayList<Double>();
		int entryStart = 0;
		int i = 0;
		while (i < dict.length) {
			int b0 = dict[i] & 0xff;
			if (b0 <= 21) {
				int operatorStart = i;
				int subOperator = 0;
				if (b0 == 12) {
					subOperator = dict[++i] & 0xff;
				}
				i++;
				double[] values = new double[operands.size()];
				for (int j = 0; j < values.length; j++) {
					values[j] = operands.get(j);
				}
				byte[] bytes = java.util.Arrays.copyOfRange(dict, entryStart, i);
				entries.add(new DictEntry(DictOperator.find(b0, subOperator), bytes, operatorStart - entryStart, values));
				operands.clear();
				entryStart = i;
			} else if (b0 == 28) {
				operands.add((double) (short) (((dict[i + 1] & 0xff) << 8) | (dict[i + 2] & 0xff)));
				i += 3;
			} else if (b0 == 29) {
				operands.add((double) (((dict[i + 1] & 0xff) << 24) | ((dict[i + 2] & 0xff) << 16)
						| ((dict[i + 3] & 0xff) << 8) | (dict[i + 4] & 0xff)));
				i += 5;
			} else if (b0 == 30) {
				// a real number: nibbles up to the one that ends it (0xf); its value isn't needed
				do {
					i++;
				} while ((dict[i] & 0x0f) != 0x0f && (dict[i] & 0xf0) != 0xf0);
				i++;
				operands.add(Double.NaN);
			} else if (b0 <= 246) {
				operands.add((double) (b0 - 139));
				i++;
			} else if (b0 <= 250) {
				operands.add((double) ((b0 - 247) * 256 + (dict[i + 1] & 0xff) + 108));
				i += 2;
			} else {
				operands.add((double) (-(b0 - 251) * 256 - (dict[i + 1] & 0xff) - 108));
				i += 2;
			}
		}
		return entries;
	}

	/**
	 * An operand of the named operator, or -1 when the DICT doesn't hold it.
	 */
	private static long operand(List<DictEntry> dict, String name, int index) {
		for (DictEntry entry : dict) {
			if (entry.operator != null && entry.operator.getName().equals(name)) {
				return (long) entry.operands[index];
			}
		}
		return -1;
	}

	private CffIndex readIndex(long offset) throws IOException {
		input.markPosition(start + offset);
		return CffIndexReader.read(input);
	}

	private PrivateDict readPrivate(List<DictEntry> dict) throws IOException {
		long size = operand(dict, "Private", 0);
		long offset = operand(dict, "Private", 1);
		byte[] data = new byte[(int) size];
		input.markPosition(start + offset);
		input.readBytes(data);
		long subrs = operand(readDict(data), "Subrs", 0);
		LocalIndexRange localSubrs = subrs < 0 ? null : new LocalIndexRange(input, readIndex(offset + subrs));
		return new PrivateDict(data, subrs < 0 ? 0 : (int) (subrs - size), localSubrs);
	}

	/**
	 * The length of the data at an offset of the top DICT that is copied, 0 when the DICT names
	 * none or a predefined one (an offset up to predefined).
	 */
	private int copyLength(List<DictEntry> top, String name, int predefined, Measure measure, int glyphCount) throws IOException {
		long offset = operand(top, name, 0);
		return offset <= predefined ? 0 : measure.length(start + offset, glyphCount);
	}

	private void copy(List<DictEntry> top, String name, int predefined, Measure measure, int glyphCount,
			ByteArrayOutputStream out) throws IOException {
		int length = copyLength(top, name, predefined, measure, glyphCount);
		if (length > 0) {
			byte[] data = new byte[length];
			input.markPosition(start + operand(top, name, 0));
			input.readBytes(data);
			out.write(data);
		}
	}

	private int charsetLength(long offset, int glyphCount) throws IOException {
		input.markPosition(offset);
		int format = input.readUnsignedByte();
		if (format == 0) {
			return 1 + 2 * (glyphCount - 1);
		}
		int length = 1;
		for (int covered = 1; covered < glyphCount; length += format == 1 ? 3 : 4) {
			input.skip(2);
			covered += input.readUnsignedInt(format == 1 ? 1 : 2) + 1;
		}
		return length;
	}

	private int encodingLength(long offset, int glyphCount) throws IOException {
		input.markPosition(offset);
		int format = input.readUnsignedByte();
		int count = input.readUnsignedByte();
		int length = 2 + ((format & 0x7f) == 0 ? count : count * 2);
		if ((format & 0x80) != 0) {
			input.markPosition(offset + length);
			length += 1 + input.readUnsignedByte() * 3;
		}
		return length;
	}

	private int fdSelectLength(long offset, int glyphCount) throws IOException {
		input.markPosition(offset);
		return input.readUnsignedByte() == 0 ? 1 + glyphCount : 5 + input.readUnsignedShort() * 3;
	}

	/**
	 * An operator of a DICT and the bytes of its operands and itself.
	 */
	private static final class DictEntry {

		private final DictOperator operator;
		private final byte[] bytes;
		private final int operatorStart;
		private final double[] operands;

		DictEntry(DictOperator operator, byte[] bytes, int operatorStart, double[] operands) {
			this.operator = operator;
			this.bytes = bytes;
			this.operatorStart = operatorStart;
			this.operands = operands;
		}
	}

	/**
	 * A Private DICT and its local subroutines, which keep their place after it.
	 */
	private static final class PrivateDict {

		private final byte[] data;
		private final int gap;
		private final LocalIndexRange localSubrs;

		PrivateDict(byte[] data, int gap, LocalIndexRange localSubrs) {
			this.data = data;
			this.gap = gap;
			this.localSubrs = localSubrs;
		}

		int length() {
			return data.length + gap + (localSubrs == null ? 0 : localSubrs.getLength());
		}

		void writeTo(ByteArrayOutputStream out) throws IOException {
			out.write(data);
			out.write(new byte[gap]);
			if (localSubrs != null) {
				localSubrs.writeData(out);
			}
		}
	}
}
