package com.zensario.theme;

import com.zensario.theme.context.ListStyleType;

/**
 * 去掉章标题的编号，并从各级标题与题注的编号格式中移除对章节号 ${chapter_n} 的引用
 */
public final class ChapterNumberingFixer {
	public final Theme apply(Theme theme) {
		if (theme == null) {
			return null;
		}

		// The chapter title loses its numbering format, and its list style is set to NONE when it
		// has one.
		ElementStyle chapterStyle = theme.findStyle(ElementStyle2.CHAPTER_TITLE.toString().toLowerCase());
		chapterStyle.removeProperty(StyleProperty.NUMBERING_FORMAT);
		StyleValue listType = chapterStyle.getProperty(StyleProperty.LIST_STYLE_TYPE);
		if (listType != null) {
			listType.setValue(ListStyleType.NONE.toString());
		}

		ElementStyle2[] styles = new ElementStyle2[] { ElementStyle2.HEADING1, ElementStyle2.HEADING2, ElementStyle2.HEADING3, ElementStyle2.HEADING4,
				ElementStyle2.HEADING5, ElementStyle2.IMAGE_CAPTION, ElementStyle2.TABLE_CAPTION };
		for (ElementStyle2 style : styles) {
			// addJoined gives an element style for each heading and caption. Only those with a
			// numbering format that contains the chapter number are changed.
			ElementStyle elementStyle = theme.addJoined(style);

			StyleValue format = elementStyle.getProperty(StyleProperty.NUMBERING_FORMAT);
			if (format == null) {
				continue;
			}

			String value = format.getValue();
			int start = value.indexOf("${chapter_n}");
			if (start == -1) {
				continue;
			}
			// "${chapter_n}" holds only one "$", so end points at the next placeholder, and the
			// text between them goes too. For example, "${chapter_n}.${section_n}" becomes
			// "${section_n}". If no "$" follows, the value is left unchanged.
			int end = value.indexOf("$", start + 1);
			if (end > 0) {
				if (start > 0) {
					format.setValue(value.substring(0, start) + value.substring(end, value.length()));
				} else {
					format.setValue(value.substring(end, value.length()));
				}
			}
		}

		return theme;
	}

	private static void clearNumbering(ElementStyle style) {
		style.removeProperty(StyleProperty.NUMBERING_FORMAT);
		StyleValue listType = style.getProperty(StyleProperty.LIST_STYLE_TYPE);
		if (listType != null) {
			listType.setValue(ListStyleType.NONE.toString());
		}
	}

	private static void stripChapterNumber(ElementStyle style) {
		StyleValue format = style.getProperty(StyleProperty.NUMBERING_FORMAT);
		if (format == null) {
			return;
		}

		String value = format.getValue();
		final String key = "${chapter_n}";
		int start = value.indexOf(key);
		if (start == -1) {
			return;
		}
		int end = value.indexOf("$", start + 1);
		if (end > 0) {
			if (start > 0) {
				format.setValue(value.substring(0, start) + value.substring(end, value.length()));
			} else {
				format.setValue(value.substring(end, value.length()));
			}
		}
	}
}
