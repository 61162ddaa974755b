package com.zensario.book.diff;

import com.zensario.book.domain.Book;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import org.apache.commons.lang3.StringUtils;

/**
 * Numbers the headings of one side of a chapter diff. Each side keeps its own counters, so a
 * heading shows the number it has in that revision of the chapter.
 */
public final class StyleTypeResolver {

	private final NumberingContext numbering = new NumberingContext();

	/**
	 * The number of the next element of this style in the web theme of the current book, or null
	 * when the style is not a heading or has no number.
	 */
	public String resolve(StyleType type) {
		if (type == null || !type.isHeading()) return null;
		Book book = NumberingContext.current().getBook();
		Theme theme = book == null ? null : book.getWebTheme();
		if (theme == null) return null;
		String text = new HeadingNumbering(theme.getStyleByType(type)).renderAdvancingIn(numbering);
		return StringUtils.isEmpty(text) ? null : text + " ";
	}
}
