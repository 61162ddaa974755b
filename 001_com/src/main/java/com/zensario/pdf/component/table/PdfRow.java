package com.zensario.pdf.component.table;

/**
 * A row that TablePdfBuilder builds.
 */
public final class PdfRow extends TableRow implements PdfRowHolder {

	public PdfRow(Table table, int index) {
		super(table, index);
	}
}
