package com.zensario.pdf.component;

/**
 * Marks where arabic page numbering starts: the page of the first main chapter is numbered 1 and
 * the pages before it, the front matter, in lowercase roman numerals.
 */
public final class BlankPage extends PdfComponent {

	@Override
	protected final void layout(float width) {
		writer.getPdfDocument().setPageMode(writer.getPage().checkNumbered());
	}
}
