package com.zensario.pdf.component.table;

import com.zensario.pdf.component.block.BoxMetrics;
import com.zensario.pdf.layout.TableCaption;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A table of the book: its caption, its rows by section and its columns. The cells hold their
 * content as markup.
 */
public class Table extends BoxMetrics {

	private String cssClass;
	private TableCaption caption;
	private TableSection header;
	private TableSection body;
	private TableSection footer;
	private List<TableRow> rows = new ArrayList<>();
	private List<TableColumn> columns = new ArrayList<>();

	public Table(String cssClass) {
		this.cssClass = cssClass;
	}

	public final String getCssClass() {
		return cssClass;
	}

	/**
	 * The theme style of the table: the first class of the table, "table" without one. Its cells
	 * take the styles of this name followed by "_cell" and "_header_cell".
	 */
	public final String getStyleKey() {
		return StringUtils.isBlank(cssClass) ? "table" : cssClass.trim().split("\\s+")[0];
	}

	/**
	 * A table without a caption has one whose text is null.
	 */
	public final TableCaption getCaption() {
		if (caption == null) {
			caption = new TableCaption(null);
		}
		return caption;
	}

	public final void setCaption(String caption) {
		this.caption = new TableCaption(caption);
	}

	/**
	 * Adds a row to the section named by the tag: thead, tbody or tfoot.
	 */
	public final void addRow(TableRow row, String tag) {
		rows.add(row);
		if ("thead".equals(tag)) {
			if (header == null) {
				header = new TableSection();
			}
			header.addRow(row);
		} else if ("tfoot".equals(tag)) {
			if (footer == null) {
				footer = new TableSection();
			}
			footer.addRow(row);
		} else {
			if (body == null) {
				body = new TableSection();
			}
			body.addRow(row);
		}
	}

	public final TableSection getHeader() {
		return header;
	}

	public final TableSection getBody() {
		return body;
	}

	public final TableSection getFooter() {
		return footer;
	}

	public final List<TableRow> getRows() {
		return rows;
	}

	public final void addColumn(TableColumn column) {
		columns.add(column);
	}

	public final List<TableColumn> getColumns() {
		return columns;
	}
}
