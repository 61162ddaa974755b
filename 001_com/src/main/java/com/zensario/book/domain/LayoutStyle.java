/*
 * Column layout styles, where a blank value stands for NONE.
 */
package com.zensario.book.domain;

import org.apache.commons.lang3.StringUtils;

public enum LayoutStyle {
	NONE, COLUMN_2, COLUMN_3;

	public static LayoutStyle get(String value) {
		if (StringUtils.isBlank(value)) {
			return LayoutStyle.NONE;
		} else {
			// Any non-blank value must be an exact constant name, or valueOf throws
			// IllegalArgumentException.
			return LayoutStyle.valueOf(value);
		}
	}

	public final String getName() {
		if (LayoutStyle.NONE == this) {
			return "label.none";
		} else {
			// COLUMN_2 gives "label.column_2".
			return "label." + toString().toLowerCase();
		}
	}

	public final String getValue() {
		if (LayoutStyle.NONE == this) {
			// NONE maps to "", and get turns a blank value back into NONE.
			return "";
		} else {
			return toString();
		}
	}
}
