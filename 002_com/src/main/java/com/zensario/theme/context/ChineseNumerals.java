/*
 * Converts a count to Chinese numerals for CJK list styles, building hundreds, tens and units from
 * a digit table whose empty first entry lets zero digits vanish; for example 15 gives 十五.
 */
package com.zensario.theme.context;

public final class ChineseNumerals {
	private static final String[] DIGITS = { "", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	private ChineseNumerals() {
	}

	public static String toChinese(long value) {
		if (value == 0) {
			return "";
		}
		if (value == 10) {
			return "十";
		}
		if (value == 100) {
			return "一百";
		}

		StringBuilder buffer = new StringBuilder();
		if (value > 99) {
			buffer.append(DIGITS[(int) value / 100]);
			buffer.append("百");
		}

		if (value > 10) {
			int tens = (int) (value % 100) / 10;
			if (tens > 0) {
				if (tens > 1) {
					buffer.append(DIGITS[tens]);
				}
				buffer.append("十");
			} else {
				// Inside a hundred with no tens digit, 零 marks the gap only when units follow: 105
				// gives 一百零五, while 200 gives 二百.
				if (value > 99 && ((int) (value % 100) != 0)) {
					buffer.append("零");
				}
			}
		}
		if (value > 0) {
			buffer.append(DIGITS[(int) (value % 10)]);
		}
		return buffer.toString();
	}
}
