package com.zensario.word.export;

import com.zensario.base.AppHelper;
import com.zensario.pdf.component.table.CellMeasure;
import com.zensario.pdf.component.table.Table;
import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.word.WordMaker;

/**
 * Extend the superclass to measure table cell widths using WordMaker's font
 * metrics.
 */
public final class TableCellMeasure extends CellMeasure

{
	/** The wordMaker object use. */
	private WordMaker wordMaker;

	/**
	 * Instantiates a new table cell measure.
	 *
	 * @param table the table contains the cell want to measure the size of
	 * @param options the options of the table
	 * @param wordMaker the wordMaker object
	 */
	public TableCellMeasure(Table table, ColumnWidths options, WordMaker wordMaker) {
		super(table, options);
		this.wordMaker = wordMaker;
	}

	/**
	 * Gets the padding.
	 *
	 * @return the padding
	 */
	@Override

	protected final float getPadding() {
		// No padding is added to measured widths.
		return 0.0f;
	}

	/**
	 * Estimates the width from the text length.
	 *
	 * @param text the text to estimate
	 * @return the width in points
	 */
	@Override

	protected final float estimateWidth(String text) {
		// Rough guess of 8 points per character, so "abcd" gives 32.
		return text.length() << 3;
	}

	/**
	 * Measure width with WordMaker's font metrics.
	 *
	 * @param text the text to measure width
	 * @return the width in points
	 */
	@Override

	protected final float measureWidth(String text) {
		// Only the first entry of the returned array is used, converted from pixels to points. A
		// null result counts as width 0.
		int[] charWidth;
		if ((charWidth = wordMaker.getFontMetrics().getCharWidths(text)) != null) {
			return AppHelper.pixelsToPoints(charWidth[0]);
		}
		return 0.0f;
	}
}
