/*
 * Takes the numbering off a theme's chapter title and removes the chapter-number placeholder from
 * the numbering formats of five heading levels and of image and table captions. apply changes the
 * given theme in place and returns that same object. The chapter style is cleared first, and then
 * each listed style is edited one by one.
 */
package com.zensario.theme;

import com.zensario.theme.context.ListStyleType;

/**
 * 去掉章标题的编号，并从各级标题与题注的编号格式中移除对章节号 ${chapter_n} 的引用
 */
public final class ChapterNumberingFixer {
	public final Theme apply(Theme theme) {
		if (theme == null) {
			// A null theme is passed through unchanged.
			return null;
		}

		// The result is used without a null check, so the theme must already hold a chapter title
		// style under this lowercase name.
		Style chapterStyle = theme.findStyle(StyleType.CHAPTER_TITLE.toString().toLowerCase());
		chapterStyle.removeProperty(PropertyType.NUMBERING_FORMAT);
		StyleProperty listType = chapterStyle.getProperty(PropertyType.LIST_STYLE_TYPE);
		if (listType != null) {
			// Only an existing list style property is overwritten; none is added when it is
			// missing.
			listType.setValue(ListStyleType.NONE.toString());
		}

		StyleType[] styles = new StyleType[] { StyleType.HEADING1, StyleType.HEADING2, StyleType.HEADING3, StyleType.HEADING4,
				StyleType.HEADING5, StyleType.IMAGE_CAPTION, StyleType.TABLE_CAPTION };
		for (StyleType style : styles) {
			Style elementStyle = theme.addJoined(style);

			StyleProperty format = elementStyle.getProperty(PropertyType.NUMBERING_FORMAT);
			if (format == null) {
				continue;
			}

			String value = format.getValue();
			// Example: "${chapter_n}.${n}" gives start 0, and the next "$" is found at 13, which
			// leaves "${n}", so the separator after the placeholder is dropped as well.
			int start = value.indexOf("${chapter_n}");
			if (start == -1) {
				continue;
			}
			int end = value.indexOf("$", start + 1);
			// When no "$" follows the placeholder, end is -1 and the format is left as it was.
			if (end > 0) {
				if (start > 0) {
					// Example: "A${chapter_n}-${n}" gives start 1 and end 14, which produces
					// "A${n}".
					format.setValue(value.substring(0, start) + value.substring(end, value.length()));
				} else {
					format.setValue(value.substring(end, value.length()));
				}
			}
		}

		return theme;
	}

	private static void clearNumbering(Style style) {
		style.removeProperty(PropertyType.NUMBERING_FORMAT);
		StyleProperty listType = style.getProperty(PropertyType.LIST_STYLE_TYPE);
		if (listType != null) {
			listType.setValue(ListStyleType.NONE.toString());
		}
	}

	private static void stripChapterNumber(Style style) {
		StyleProperty format = style.getProperty(PropertyType.NUMBERING_FORMAT);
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
