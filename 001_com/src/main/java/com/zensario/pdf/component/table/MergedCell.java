package com.zensario.pdf.component.table;

/**
 * A column slot covered by the row or column span of another cell, its origin. It has no
 * content of its own.
 */
public class MergedCell extends PdfCell {

	private TableCell origin;
	private boolean columnShifted;

	public MergedCell(TableCell origin, boolean header, boolean columnShifted) {
		super("", header);
		this.origin = origin;
		this.columnShifted = columnShifted;
	}

	public final TableCell getOriginCell() {
		return origin;
	}

	/**
	 * True when the slot lies in another column than its origin, covered by a column span.
	 */
	public final boolean isColumnShifted() {
		return columnShifted;
	}

	@Override
	public final boolean isVerticalMerge() {
		return false;
	}
}
