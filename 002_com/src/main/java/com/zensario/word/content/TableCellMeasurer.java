package com.zensario.word.content;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.pdf.layout.CellLayout;
import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.pdf.layout.Table;
import com.zensario.word.WordMaker;

/**
 * Lays out DOCX table columns, estimating text width from the text length and image width
 * from the image's pixel width, converted to points via {@link LengthParser#toPoints(int)}.
 */
public final class TableCellMeasurer extends CellLayout {

	private WordMaker wordMaker;

	public TableCellMeasurer(Table table, ColumnWidths colWidth, WordMaker wordMaker) {
		super(table, colWidth);
		this.wordMaker = wordMaker;
	}

	/**
	 * Zero line height, because only column widths are needed here.
	 */
	@Override
	protected final float getLineHeight() {
		return 0;
	}

	@Override
	protected final float measureTextWidth(String text) {
		// Estimates 8 pt per character, so "table" measures 40.
		return text.length() << 3;
	}

	@Override
	protected final float measureImageWidth(String src) {
		// Always reads the rels writer. An unknown image measures 0.
		int[] size = wordMaker.getRelsWriter().imageSize(src);
		return size != null ? LengthParser.toPoints(size[0]) : 0;
	}
}
