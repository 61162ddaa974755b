package com.zensario.pdf.component.table;

/**
 * A column that TablePdfBuilder builds.
 */
public final class PdfColumn extends TableColumn {

	public PdfColumn(Table table) {
		super(table);
	}
}
