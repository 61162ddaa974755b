/*
 * Uses the base renderer to write a p element for HTML, and for PDF wraps the raw content in a
 * single Headline.
 */
package com.zensario.book.domain.render;

import com.zensario.book.domain.Chapter;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.text.Headline;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a headline element: a paragraph in HTML, a headline in PDF.
 */
public final class ParagraphRenderer extends ElementRenderer {

	public ParagraphRenderer() {
		super("p");
	}

	@Override
	public final List<PdfComponent> getComponents(final Chapter chapter, final Theme theme, final PdfContext context) {
		final List<PdfComponent> result = new ArrayList<>();
		// Chapter, theme and context are not used, and no number is added.
		result.add(new Headline(getElement().getContent()));
		return result;
	}
}
