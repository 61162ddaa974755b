package com.zensario.pdf.component;

/**
 * Ends the page: what follows starts on a new page.
 */
public final class PageBreakComponent extends PdfComponent {

	@Override
	protected final void layout(float width) {
		writer.newPage();
	}
}
