package com.zensario.pdf.component.table;

import com.zensario.pdf.component.block.BoxMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one part of a table: its thead, tbody or tfoot.
 */
public final class TableSection extends BoxMetrics {

	private List<TableRow> rows = new ArrayList<>();

	public final List<TableRow> getRows() {
		return rows;
	}

	/**
	 * The section's box runs from its first row's top left down to its last row's bottom.
	 */
	@Override
	public final float getLeftIndent() {
		return rows.isEmpty() ? 0f : rows.get(0).getLeftIndent();
	}

	@Override
	public final float getRightIndent() {
		return rows.isEmpty() ? 0f : rows.get(0).getRightIndent();
	}

	@Override
	public final float getTopOffset() {
		return rows.isEmpty() ? 0f : rows.get(0).getTopOffset();
	}

	@Override
	public final float getBottomOffset() {
		return rows.isEmpty() ? 0f : rows.get(rows.size() - 1).getBottomOffset();
	}

	final void addRow(TableRow row) {
		rows.add(row);
	}
}
