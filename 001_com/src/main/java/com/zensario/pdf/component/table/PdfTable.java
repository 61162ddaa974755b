package com.zensario.pdf.component.table;

/**
 * The table that TablePdfBuilder builds from the table markup of an element.
 */
public final class PdfTable extends Table {

	public PdfTable(String cssClass) {
		super(cssClass);
	}
}
