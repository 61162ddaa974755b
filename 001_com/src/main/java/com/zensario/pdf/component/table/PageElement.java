package com.zensario.pdf.component.table;

/**
 * The slot that TablePdfBuilder makes for a part of a spanned cell.
 */
public final class PageElement extends MergedCell {

	public PageElement(TableCell origin, boolean header, boolean columnShifted) {
		super(origin, header, columnShifted);
	}
}
