/*
 * Removes chapter numbers from a theme in place and returns the same theme. The chapter title
 * style loses its numbering format and gets list style NONE. Then each heading and caption style
 * listed has the ${chapter_n} part cut out of its numbering format.
 */
package com.zensario.theme;

import com.zensario.theme.numbering.NumberStyle;

public final class ChapterNumberStripper {

	public final Theme stripChapterNumbering(Theme theme) {
		if (theme == null) {
			return null;
		}
		// Looked up by lowercase type name through Theme.getStyle, so a style missing from the map
		// is built or taken from the default theme.
		Style style = theme.getStyle(StyleType.CHAPTER_TITLE.toString().toLowerCase());
		style.removeProperty(PropertyType.NUMBERING_FORMAT);
		StyleProperty list_style_prop = style.getProperty(PropertyType.LIST_STYLE_TYPE);
		if (list_style_prop != null) {
			list_style_prop.setValue(NumberStyle.NONE.toString());
		}
		StyleType[] types = { StyleType.HEADING1, StyleType.HEADING2, StyleType.HEADING3, StyleType.HEADING4, StyleType.HEADING5, StyleType.IMAGE_CAPTION, StyleType.TABLE_CAPTION };
		for (int i = 0; i < types.length; i++) {
			style = theme.getStyleByType(types[i]);
			StyleProperty numbering_format_prop = style.getProperty(PropertyType.NUMBERING_FORMAT);
			if (numbering_format_prop == null) {
				continue;
			}
			String value = style.getNumberingFormat();
			if (value == null) {
				continue;
			}
			// cut the ${chapter_n} placeholder up to the next variable
			int start_index = value.indexOf("${chapter_n}");
			if (start_index == -1) {
				continue;
			}
			// The search starts after the placeholder's own $, so end_index is the next variable.
			// For Fig ${chapter_n}-${n}, start is 4 and end is 17, giving Fig ${n}; text between
			// the placeholder and the next variable is dropped too. With no later $, the format is
			// left unchanged.
			int end_index = value.indexOf("$", start_index + 1);
			if (end_index > 0) {
				if (start_index > 0) {
					numbering_format_prop.setValue(value.substring(0, start_index) + value.substring(end_index));
				} else {
					numbering_format_prop.setValue(value.substring(end_index));
				}
			}
		}
		return theme;
	}

}
