package com.zensario.pdf.component.table;

import com.zensario.pdf.component.block.BoxMetrics;
import com.zensario.pdf.syntax.document.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a table, with a cell for each column slot; a slot covered by a span holds a
 * MergedCell.
 */
public class TableRow extends BoxMetrics {

	private Table table;
	private int index;
	private List<TableCell> cells = new ArrayList<>();

	public TableRow(Table table, int index) {
		this.table = table;
		this.index = index;
	}

	public final Table getTable() {
		return table;
	}

	public final int getIndex() {
		return index;
	}

	public final void addCell(TableCell cell) {
		cells.add(cell);
	}

	public final List<TableCell> getCells() {
		return cells;
	}

	/**
	 * The slot of the cell in this row, or -1.
	 */
	public final int indexOf(TableCell cell) {
		return cells.indexOf(cell);
	}

	/**
	 * The row's box runs from its first cell's top left over the width of its cells down to its
	 * lowest cell bottom.
	 */
	@Override
	public final float getLeftIndent() {
		return cells.isEmpty() ? 0f : cells.get(0).getLeftIndent();
	}

	@Override
	public final float getRightIndent() {
		return cells.isEmpty() ? 0f : cells.get(0).getRightIndent();
	}

	@Override
	public final float getTopOffset() {
		float width = 0f;
		for (TableCell cell : cells) {
			width += cell instanceof MergedCell ? 0f : cell.getWidth();
		}
		return width;
	}

	@Override
	public final float getBottomOffset() {
		float bottom = 0f;
		for (TableCell cell : cells) {
			bottom = Math.max(bottom, cell.getBottomOffset());
		}
		return bottom;
	}

	@Override
	public final Page getFirstBox() {
		return cells.isEmpty() ? null : cells.get(0).getFirstBox();
	}

	/**
	 * A row whose cells are all header cells.
	 */
	public final boolean isHeader() {
		for (TableCell cell : cells) {
			if (!cell.isHeader()) {
				return false;
			}
		}
		return !cells.isEmpty();
	}
}
