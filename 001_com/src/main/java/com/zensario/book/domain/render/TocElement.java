/*
 * Writes the editor label of a table-of-contents element: the translated toc label followed by a
 * span that holds the configured toc_level and its translated name.
 */
package com.zensario.book.domain.render;

import java.util.Locale;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;

/**
 * Table Of Contents element.
 *
 */
public final class TocElement extends QueryElement {

	@Override
	protected final void appendContent(ChapterElement e, HtmlBuilder out) {
		String type = e.getConfigText("toc_level");
		String typeTitle;
		
		if (StyleType.CHAPTER_TITLE.toString().equals(type)) {
			typeTitle = I18n.translateCurrent("label.chapter");
		} else {
			// Levels other than CHAPTER_TITLE map to label.<level in lower case>. toc_level must
			// be set, because it is lower-cased without a null check.
			typeTitle = I18n.translateCurrent("label." + type.toLowerCase(Locale.ROOT));
		}
		out.appendText(I18n.translateCurrent("label.toc")). 
		openTag("span", "class", "parameter", "data-value", type)
        .appendText(typeTitle).openTag("/span");
	}

}
