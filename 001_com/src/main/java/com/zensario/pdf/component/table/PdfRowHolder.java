package com.zensario.pdf.component.table;

/**
 * A row that cells are added to while a table is built.
 */
public interface PdfRowHolder {

	void addCell(TableCell cell);
}
