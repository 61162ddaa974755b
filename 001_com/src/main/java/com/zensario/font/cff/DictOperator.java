/*
 * Lists CFF DICT operator names with the one- or two-byte codes that identify them. find looks up
 * a decoded operator in this table. The table is built once in the static block and shared by
 * every caller. It holds the Top DICT, CID and Private DICT operators that the block adds.
 */
package com.zensario.font.cff;

import java.util.ArrayList;
import java.util.List;

final class DictOperator {

	/**
	 * Scanned in insertion order by find, so the first entry whose key matches wins.
	 */
	private static List<DictOperator> operators = new ArrayList<DictOperator>();

	static {
		operators.add(new DictOperator("version", 0x00));
		operators.add(new DictOperator("Notice", 0x01));
		operators.add(new DictOperator("Copyright", 0x0c, 0));
		operators.add(new DictOperator("FullName", 0x02));
		operators.add(new DictOperator("FamilyName", 0x03));
		operators.add(new DictOperator("Weight", 0x04));
		operators.add(new DictOperator("isFixedPitch", 0x0c, 1));
		operators.add(new DictOperator("ItalicAngle", 0x0c, 2));
		operators.add(new DictOperator("UnderlinePosition", 0x0c, 3));
		operators.add(new DictOperator("UnderlineThickness", 0x0c, 4));
		operators.add(new DictOperator("PaintType", 0x0c, 5));
		operators.add(new DictOperator("CharstringType", 0x0c, 6));
		operators.add(new DictOperator("FontMatrix", 0x0c, 7));
		operators.add(new DictOperator("UniqueID", 0x0d));
		operators.add(new DictOperator("FontBBox", 0x05));
		operators.add(new DictOperator("StrokeWidth", 0x0c, 8));
		operators.add(new DictOperator("XUID", 0x0e));
		operators.add(new DictOperator("charset", 0x0f));
		operators.add(new DictOperator("Encoding", 0x10));
		operators.add(new DictOperator("CharStrings", 0x11));
		operators.add(new DictOperator("Private", 0x12));
		operators.add(new DictOperator("SyntheticBase", 0x0c, 0x14));
		operators.add(new DictOperator("PostScript", 0x0c, 0x15));
		operators.add(new DictOperator("BaseFontName", 0x0c, 0x16));
		operators.add(new DictOperator("BaseFontBlend", 0x0c, 0x17));
		operators.add(new DictOperator("ROS", 0x0c, 0x1e));
		operators.add(new DictOperator("CIDFontVersion", 0x0c, 0x1f));
		operators.add(new DictOperator("CIDFontRevision", 0x0c, 0x20));
		operators.add(new DictOperator("CIDFontType", 0x0c, 0x21));
		operators.add(new DictOperator("CIDCount", 0x0c, 0x22));
		operators.add(new DictOperator("UIDBase", 0x0c, 0x23));
		operators.add(new DictOperator("FDArray", 0x0c, 0x24));
		operators.add(new DictOperator("FDSelect", 0x0c, 0x25));
		operators.add(new DictOperator("FontName", 0x0c, 0x26));
		operators.add(new DictOperator("BlueValues", 0x06));
		operators.add(new DictOperator("OtherBlues", 0x07));
		operators.add(new DictOperator("FamilyBlues", 0x08));
		operators.add(new DictOperator("FamilyOtherBlues", 0x09));
		operators.add(new DictOperator("BlueScale", 0x0c, 0x09));
		operators.add(new DictOperator("BlueShift", 0x0c, 0x0a));
		operators.add(new DictOperator("BlueFuzz", 0x0c, 0x0b));
		operators.add(new DictOperator("StdHW", 0x0a));
		operators.add(new DictOperator("StdVW", 0x0b));
		operators.add(new DictOperator("StemSnapH", 0x0c, 0x0c));
		operators.add(new DictOperator("StemSnapV", 0x0c, 0x0d));
		operators.add(new DictOperator("ForceBold", 0x0c, 0x0e));
		operators.add(new DictOperator("LanguageGroup", 0x0c, 0x11));
		operators.add(new DictOperator("ExpansionFactor", 0x0c, 0x12));
		operators.add(new DictOperator("initialRandomSeed", 0x0c, 0x13));
		operators.add(new DictOperator("Subrs", 0x13));
		operators.add(new DictOperator("defaultWidthX", 0x14));
		operators.add(new DictOperator("nominalWidthX", 0x15));
	}

	/**
	 * One-byte operators are keyed with subOperator 0, so callers must pass 0 for them. A code
	 * that is not in the table gives null.
	 */
	static DictOperator find(int operator, int subOperator) {
		for (DictOperator op : operators)
			if (op.key.matches(operator, subOperator))
				return op;
		return null;
	}

	private String name;
	private OperatorKey key;

	private DictOperator(String name, int operator) {
		this.name = name;
		this.key = new OperatorKey(operator);
	}

	/**
	 * The key is always built from 0x0c and subOperator, which makes every entry made this way a
	 * two-byte operator.
	 */
	private DictOperator(String name, int operator, int subOperator) {
		this.name = name;
		this.key = new OperatorKey(0x0c, subOperator);
	}

	final String getName() {
		return this.name;
	}

	final OperatorKey getKey() {
		return this.key;
	}

}
