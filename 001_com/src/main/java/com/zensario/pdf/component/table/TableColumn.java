package com.zensario.pdf.component.table;

import com.zensario.pdf.component.block.BoxMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of a table with the cell it holds in each row, and its laid out width.
 */
public class TableColumn extends BoxMetrics {

	private Table table;
	private List<TableCell> cells = new ArrayList<>();
	private float width;

	public TableColumn(Table table) {
		this.table = table;
	}

	public final Table getTable() {
		return table;
	}

	public final void addCell(TableCell cell) {
		cells.add(cell);
		if (cell != null && cell.getColumn() == null) {
			cell.setColumn(this);
		}
	}

	public final List<TableCell> getCells() {
		return cells;
	}

	/**
	 * The column's box runs from its first cell's top left over its width down to its last
	 * cell's bottom.
	 */
	@Override
	public final float getLeftIndent() {
		return cells.isEmpty() || cells.get(0) == null ? 0f : cells.get(0).getLeftIndent();
	}

	@Override
	public final float getRightIndent() {
		return cells.isEmpty() || cells.get(0) == null ? 0f : cells.get(0).getRightIndent();
	}

	@Override
	public final float getTopOffset() {
		return width;
	}

	@Override
	public final float getBottomOffset() {
		TableCell last = cells.isEmpty() ? null : cells.get(cells.size() - 1);
		return last == null ? 0f : last.getBottomOffset();
	}

	public final float getWidth() {
		return width;
	}

	final void setWidth(float width) {
		this.width = width;
	}
}
