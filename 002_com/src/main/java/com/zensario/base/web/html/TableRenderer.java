/*
 * Writes an HTML table into one buffer as calls arrive: writeHeaders opens the table and the
 * header row, each cell call appends a td, and getText closes the open row and the table. A cell
 * call with newRow true closes the previous row and opens a new one, reading the row id and
 * attributes set at that moment. The first row also opens tbody. In rowsOnly mode no table, thead
 * or tbody tags are written, only rows and cells, yet the header count still sets the colspan of
 * group and span rows. Cell text is inserted raw, except the text of escaped styled links.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppEnvironment;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class TableRenderer extends WebComponent {

	private StringBuilder buffer = new StringBuilder();
	/**
	 * When true, only rows and cells are written and the surrounding table tags are left out.
	 */
	private boolean rowsOnly;
	/**
	 * Set once any cell or row is written; it decides whether a new row must first close the
	 * previous one and whether getText adds the empty-table row.
	 */
	private boolean hasRows = false;
	private String tableId;
	private String cssClass;
	private String rowId;
	private Map rowAttributes;
	private String highlightKey;
	private String highlightClass;
	/**
	 * Number of header columns, used as the colspan of group, span and empty-table rows.
	 */
	private int columnCount;

	public TableRenderer() {
	}

	public TableRenderer(String s) {
		tableId = s;
	}

	public TableRenderer(boolean flag) {
		rowsOnly = flag;
	}

	private TableRenderer(String s, boolean flag) {
		tableId = s;
		rowsOnly = flag;
	}

	public final void setCssClass(String attributes) {
		cssClass = attributes;
	}

	public final void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public final void setRowAttributes(Map attrMap) {
		rowAttributes = attrMap;
	}

	/**
	 * The header whose name equals s gets CSS class s1.
	 */
	public final void setHighlight(String s, String s1) {
		highlightKey = s;
		highlightClass = s1;
	}

	public final void addHeaders(String... names) {
		// In rowsOnly mode only the count is kept; otherwise each name becomes a TableColumn and
		// writeHeaders writes the header row.
		if (rowsOnly) {
			columnCount = names.length;
			return;
		}
		TableColumn columns[] = new TableColumn[names.length];
		for (int i = 0; i < names.length; i++) {
			columns[i] = new TableColumn(names[i]);
		}
		writeHeaders(columns);
	}

	public final void writeHeaders(TableColumn... columns) {
		columnCount = columns.length;
		if (rowsOnly) {
			return;
		}
		// Example: id "t1" and cssClass "wide" give <table id='t1' class='simple wide'>.
		append("<table");
		if (tableId != null) {
			append(" id='" + tableId + "'");
		}
		append(" class='simple");
		if (cssClass != null) {
			append(" " + cssClass);
		}
		append("'>");
		append("<thead><tr>");
		for (TableColumn column : columns) {
			// Highlighting sets the class on the column object itself, so the class stays on that
			// column.
			if (highlightKey != null && highlightKey.equals(column.getName())) {
				column.setCssClass(highlightClass);
			}
			column.writeTo(buffer);
		}

		append("</tr></thead>");
	}

	public final void addDateCell(long timestamp) {
		String text = AppEnvironment.formatDateTime(timestamp);
		String style = null;
		boolean newRow = false;
		writeCell(text, style, newRow);
	}

	private void addCodeCell(String code) {
		writeCell("<code>" + code + "</code>", null, false);
	}

	private void addNumberCell(int number) {
		String text = Integer.toString(number);
		String style = null;
		boolean newRow = false;
		writeCell(text, style, newRow);
	}

	private void addStyledNumberCell(int number, String style) {
		String text = Integer.toString(number);
		writeCell(text, style, false);
	}

	public final void addCell(String text) {
		String style = null;
		boolean newRow = false;
		writeCell(text, style, newRow);
	}

	public final void addStyledCell(String text, String style) {
		writeCell(text, style, false);
	}

	public final void addCellOpeningRow(String text, boolean newRow) {
		String style = null;
		writeCell(text, style, newRow);
	}

	private void writeCell(String text, String style, boolean newRow) {
		// Example: the first row with newRow true writes <tbody><tr>, and later rows write
		// </tr><tr>; in rowsOnly mode the first row writes only <tr>.
		if (newRow) {
			if (hasRows) {
				append("</tr>");
			} else if (!rowsOnly) {
				append("<tbody>");
			}
			append("<tr" + getStringOfRowDatas() + ">");
		}

		hasRows = true;
		// A null text gives an empty cell.
		if (text == null) {
			text = "";
		}
		if (style != null) {
			append("<td class='" + style + "'>" + text + "</td>");
			return;
		} else {
			append("<td>" + text + "</td>");
			return;
		}
	}

	private void addSpanRow(String text) {
		int colspan = columnCount;
		if (hasRows) {
			append("</tr>");
		} else if (!rowsOnly) {
			append("<tbody>");
		}
		append("<tr" + getStringOfRowDatas() + ">");
		hasRows = true;
		if (text == null) {
			text = "";
		}
		append(String.format("<td colspan='%d'><span>%s</span></td>", colspan, text));
	}

	private void addColspanRow(String text, int colspan) {
		if (hasRows) {
			append("</tr>");
		} else if (!rowsOnly) {
			append("<tbody>");
		}
		append("<tr" + getStringOfRowDatas() + ">");
		hasRows = true;
		if (text == null) {
			text = "";
		}
		append(String.format("<td colspan='%d'><span>%s</span></td>", colspan, text));
	}

	public final void addGroupRow(String label) {
		if (hasRows) {
			append("</tr>");
		} else if (!rowsOnly) {
			append("<tbody>");
		}
		// Group rows carry class group and one cell spanning all columnCount columns.
		append("<tr" + getStringOfRowDatas() + " class='group'>");
		hasRows = true;
		if (label == null) {
			label = "";
		}
		append(String.format("<td class='group' colspan='%d'><span>%s</span></td>", columnCount, label));
	}

	private void addHrefCell(String text, String href) {
		if (href == null) {
			addCell(text);
			return;
		}
		String html = "<a href='" + href + "'>" + text + "</a>";
		String style = null;
		boolean newRow = false;
		writeCell(html, style, newRow);
	}

	private void writeLinkCell(String label, String href, boolean newRow) {
		String html = "<a href='" + href + "'>" + label + "</a>";
		String style = null;
		writeCell(html, style, false);
	}

	public final void addLinkCell(String label, String href) {
		if (href == null) {
			addCell(label);
			return;
		} else {
			writeLinkCell(label, href, false);
			return;
		}
	}

	public final void addExternalLinkCell(String label, String href, boolean newRow) {
		// Opens in a new window and appends "..." to the label; neither label nor href is escaped.
		String html = "<a href='" + href + "' target='_blank'>" + label + "...</a>";
		String style = null;
		writeCell(html, style, newRow);
	}

	public final void addHtmlCell(HtmlFragment html) {
		writeCell(html.toString(), null, false);
	}

	public final void addActionCell(String property, String label) {
		addActionCellOpeningRow(property, label, false);
	}

	public final void addStyledLinkCell(String property, String style, String label) {
		writeStyledLink(property, style, label, false);
	}

	public final void addActionCellOpeningRow(String property, String label, boolean newRow) {
		// The arguments shift here: label becomes the link's class and "#" its href.
		writeStyledLink(property, label, "#", newRow);
	}

	private void writeStyledLink(String property, String style, String label, boolean newRow) {
		// Only the link text is HTML-escaped; the class and href, taken from style and label, go
		// in as given.
		if (property != null)
			property = StringEscapeUtils.escapeHtml4(property);
		String html = "<a href='" + label + "' class='" + style + "'>" + property + "</a>";
		String style1 = null;
		writeCell(html, style1, newRow);
	}

	private void writePrefixedLink(String property, String prefix, String style, boolean newRow) {
		if (property != null) {
			property = StringEscapeUtils.escapeHtml4(property);
		}
		String html = prefix + "<a href='#' class='" + style + "'>" + property + "</a>";
		String cellStyle = null;
		writeCell(html, cellStyle, newRow);
	}

	public final void addActionLinks(String... names) {
		StringBuilder buf = new StringBuilder();
		for (String name : names) {
			// Each name gives one link with that class and its localized "label."+name text, and
			// all the links share one cell.
			buf.append(String.format("<a href='#' class='%s'>%s</a>", name, I18n.getText("label." + name)));
		}
		String html = buf.toString();
		String style = null;
		boolean newRow = false;
		writeCell(html, style, newRow);
	}

	private void append(String html) {
		buffer.append(html);
	}

	/**
	 * Example: rowId "r1" and attributes {data-k: "5"} give " id='r1' data-k='5'"; attributes
	 * follow the map's key order, and every value must be a String.
	 */
	private String getStringOfRowDatas() {
		StringBuilder buf = new StringBuilder();
		if (StringUtils.isNotEmpty(rowId)) {
			buf.append(" ");
			buf.append("id='").append(rowId).append("'");
		}
		if (rowAttributes != null && !rowAttributes.isEmpty()) {
			for (String name : (Set<String>) rowAttributes.keySet()) {
				buf.append(" ");
				buf.append(name).append("='").append((String) rowAttributes.get(name)).append("'");
			}
		}
		return buf.toString();
	}

	@Override
	public String getText() {
		// Closes the last row. When not in rowsOnly mode, it adds a placeholder row with the
		// localized empty-row text if nothing was written, then closes tbody and table. Call it
		// after the last cell.
		if (hasRows) {
			append("</tr>");
		}
		if (!rowsOnly) {
			if (!hasRows) {
				// This row writes its own <tbody> because no row opened one.
				append("<tbody><tr><td colspan='" + columnCount + "' class='fixed'>" + I18n.getText("label.empty_row") + "</td></tr>");
			}
			append("</tbody></table>");
		}
		return buffer.toString();
	}

	protected final String formatTimestamp(Timestamp createDate2) {
		// A null timestamp shows as "N/A"; any other uses the same formatter as date cells.
		if (createDate2 == null) {
			return "N/A";
		}
		long when = createDate2.getTime();
		return AppEnvironment.formatDateTime(when);
	}

	protected static String formatDate(long when) {
		return AppEnvironment.formatDateTime(when);
	}

}
