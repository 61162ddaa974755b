package com.zensario.pdf.component.table;

import com.zensario.pdf.component.block.BoxMetrics;

/**
 * A cell of a table: its content as markup, whether it is a header cell, its spans, and the
 * alignment its class names set (to_right, to_center, to_justify, to_left, to_bottom, to_middle).
 */
public class TableCell extends BoxMetrics {

	private String content;
	private boolean header;
	private String cssClass;
	private int rowSpan = 1;
	private int colSpan = 1;
	private TableRow row;
	private TableColumn column;
	private float width;

	public TableCell(String content, boolean header) {
		this.content = content;
		this.header = header;
	}

	public final boolean isHeader() {
		return header;
	}

	public final String getCssClass() {
		return cssClass;
	}

	public final void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public final int getRowSpan() {
		return rowSpan;
	}

	public final void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public final int getColSpan() {
		return colSpan;
	}

	public final void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public final TableRow getRow() {
		return row;
	}

	public final void setRow(TableRow row) {
		this.row = row;
	}

	public final TableColumn getColumn() {
		return column;
	}

	final void setColumn(TableColumn column) {
		this.column = column;
	}

	/**
	 * The width the cell takes in the laid out table, its spanned columns included.
	 */
	public final float getWidth() {
		return width;
	}

	final void setWidth(float width) {
		this.width = width;
	}

	public final String getAlign() {
		if (cssClass == null) {
			return null;
		}
		if (cssClass.contains("to_right")) {
			return "right";
		} else if (cssClass.contains("to_center")) {
			return "center";
		} else if (cssClass.contains("to_justify")) {
			return "justify";
		} else if (cssClass.contains("to_left")) {
			return "left";
		}
		return null;
	}

	public final String getVerticalAlign() {
		if (cssClass == null) {
			return null;
		}
		if (cssClass.contains("to_bottom")) {
			return "bottom";
		} else if (cssClass.contains("to_middle")) {
			return "middle";
		}
		return null;
	}

	/**
	 * A cell that spans rows starts a vertical merge.
	 */
	public boolean isVerticalMerge() {
		return rowSpan > 1;
	}

	/**
	 * Header cells are shaded.
	 */
	public final boolean isShaded() {
		return header;
	}

	/**
	 * The alignment of the cell's paragraphs, under the name the Word table writer calls.
	 */
	public final String isMultiline() {
		return getAlign();
	}

	@Override
	public String toString() {
		return content;
	}
}
