/*
 * A TagTable variant with fixed column widths and an extra description column. The parent
 * constructor calls these overrides, so both the headers and the rows use four columns.
 */
package com.zensario.book.html;

import com.zensario.base.web.html.TableColumn;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringEscapeUtils;

public class TagDetailTable extends TagTable {

	public TagDetailTable(Book book) {
		super(book);
	}

	@Override
	protected final void initColumns() {
		writeHeaders(new TableColumn[] {
				new TableColumn("label.name", "350px"), new TableColumn("label.tag_time", "150px"), new TableColumn("label.description"),
				new TableColumn("", "250px") });
	}

	@Override
	protected final void addTagRow(Publishing tag) {
		setRowId(tag.getId());
		addCellOpeningRow(StringEscapeUtils.escapeHtml4(tag.getName()), true);
		addCell(tag.getTimeText());
		// The description goes through AppUtils.escapeHtmlToLines, while the name above goes
		// through escapeHtml4.
		addCellOpeningRow(AppUtils.escapeHtmlToLines(tag.getDescription()), false);
		addCellOpeningRow(buildLinks(tag), false);
	}
}
