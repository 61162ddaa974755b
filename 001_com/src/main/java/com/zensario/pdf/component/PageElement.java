package com.zensario.pdf.component;

import com.zensario.pdf.syntax.pages.PageType;

/**
 * The start of a chapter, part, appendix or matter section: a new page of the given type,
 * optionally on a right-hand page.
 */
public final class PageElement extends PdfComponent {

	private PageType type;
	private boolean startOdd;

	public PageElement(PageType type, boolean startOdd) {
		this.type = type;
		this.startOdd = startOdd;
	}

	@Override
	protected final void layout(float width) {
		writer.startPage(type, startOdd);
	}
}
