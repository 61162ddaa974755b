/*
 * Epigraph variant of the blockquote renderer that builds its PDF blocks as plain text components.
 */
package com.zensario.book.domain.render;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.text.TextComponent;

/**
 * PDF exporter for epigraphs.
 */
public final class EpigraphRenderer extends BlockquoteRenderer {

	@Override
	protected final PdfComponent createBlock(final String text) {
		return new TextComponent(text);
	}

}
