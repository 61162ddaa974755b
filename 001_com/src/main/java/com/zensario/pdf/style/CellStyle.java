package com.zensario.pdf.style;

import com.zensario.theme.Border;

/**
 * The borders of the parts of a table style: the table's own border is its top, the column
 * lines its left, the row lines its bottom and the cell border its right.
 */
public final class CellStyle {

	private Border table;
	private Border column;
	private Border row;
	private Border cell;

	CellStyle(Border table, Border column, Border row, Border cell) {
		this.table = table;
		this.column = column;
		this.row = row;
		this.cell = cell;
	}

	public final Border getTopBorder() {
		return table;
	}

	public final Border getLeftBorder() {
		return column;
	}

	public final Border getBottomBorder() {
		return row;
	}

	public final Border getRightBorder() {
		return cell;
	}
}
