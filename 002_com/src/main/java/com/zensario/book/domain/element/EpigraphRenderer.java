/*
 * Renders epigraphs like block quotes, except that the PDF node is an Epigraph built from the
 * content.
 */
package com.zensario.book.domain.element;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.special.Epigraph;

public final class EpigraphRenderer extends BlockQuote {

	@Override
	protected final BaseElement createPdfNode(String content) {
		return new Epigraph(content);
	}

}
