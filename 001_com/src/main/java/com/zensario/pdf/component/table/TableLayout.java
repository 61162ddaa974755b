/*
 * Gives the column layout its padding and text widths from the one cell style it holds, whatever
 * the header cell style sets.
 */
package com.zensario.pdf.component.table;

import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.pdf.style.ResolvedStyle;

/**
 * Measures the cells of a table in the PDF fonts of its cell style.
 */
public final class TableLayout extends CellMeasure {

	private ResolvedStyle cellStyle;

	public TableLayout(Table table, ResolvedStyle cellStyle) {
		this(table, cellStyle, null);
	}

	public TableLayout(Table table, ResolvedStyle cellStyle, ColumnWidths options) {
		super(table, options);
		this.cellStyle = cellStyle;
	}

	@Override
	protected final float getPadding() {
		// The larger side stands for both, since the caller doubles it: padding 4 left and 6 right
		// adds 12 to each measured width.
		return Math.max(cellStyle.getPaddingLeft(), cellStyle.getPaddingRight());
	}

	@Override
	protected final float estimateWidth(String text) {
		// Used when measureString gives zero or less: half the font size per character, so 10
		// characters at size 12 come to 60.
		return text.length() * cellStyle.getFontSize() / 2f;
	}

	@Override
	protected final float measureWidth(String text) {
		return cellStyle.measureString(text);
	}
}
