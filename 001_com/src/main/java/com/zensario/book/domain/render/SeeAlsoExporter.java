/*
 * Renders an inline see-also element. The editor preview shows a bold localised label, the raw
 * text in a hidden textarea and, when text exists, the inline see-also rendered in edit mode.
 * Other export formats get HTML from render.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.html.UIInlineSeeAlso;
import com.zensario.theme.Theme;
import com.zensario.word.writer.DocumentWriter;

import org.apache.commons.lang3.StringUtils;

public final class SeeAlsoExporter extends ElementRenderer {

	@Override
	protected final void appendContent(ChapterElement object, HtmlBuilder html) {
		html.openTag("b").localizedText("label.inline_see_also")
				.openTag("/b");

		String text = object.getContent();
		html.openTag("textarea", "style", "display: none;").appendText(text)
				.openTag("/textarea");
		if (StringUtils.isNotBlank(text)) {
			UIInlineSeeAlso seeAlso = new UIInlineSeeAlso(object,
					ExportType.EDIT);
			seeAlso.render(html);
		}
	}

	@Override
	public final String render(Theme theme, ExportType type) {
		// EPUB and HTML exports get an empty string, while blank content gets null.
		if (type == ExportType.EPUB || type == ExportType.HTML) {
			return "";
		}

		ChapterElement object = this.getElement();
		String text = object.getContent();
		if (StringUtils.isBlank(text)) {
			return null;
		}

		UIInlineSeeAlso seeAlso = new UIInlineSeeAlso(object);
		return seeAlso.toHtml();
	}

	/**
	 * Word output receives nothing for this element.
	 */
	@Override
	public final void addToDocument(DocumentWriter document) {
	}
}
