package com.zensario.pdf.component.table;

/**
 * A cell that TablePdfBuilder builds.
 */
public class PdfCell extends TableCell {

	public PdfCell(String content, boolean header) {
		super(content, header);
	}
}
