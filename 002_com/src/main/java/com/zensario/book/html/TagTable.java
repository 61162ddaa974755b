/*
 * Renders a table of a book's time-tag publishings, newest first, with name, time and action-link
 * columns. The constructor runs the query, writes headers through initColumns, then writes one row
 * per tag through addTagRow. Subclasses override those two methods to change the layout and share
 * buildLinks for the action cell. Which links appear depends on an owner access check and on
 * whether the tag is public.
 */
package com.zensario.book.html;

import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class TagTable extends TableRenderer {

	private Book book;
	private List tags;

	public TagTable(Book book) {
		super("tag_list");
		this.book = book;
		// The book must be set before this call because the query filters on its id, and the tags
		// must be loaded before renderTags reads them.
		tags = getTags();
		// initColumns and addTagRow can be overridden and are called from this constructor, so an
		// override runs before any field of the subclass is assigned.
		initColumns();
		renderTags();
	}

	private List getTags() {
		WhereCondition where = new WhereCondition();
		where.equalTo("BOOK_ID", book.getId());
		where.equalTo("TYPE", PublishingType.TIME_TAG);
		OrderBy order = new OrderBy("TIME_TAG", SortDirection.DESC);
		return EntityDao.findSortedByCondition(Publishing.class, where, order);
	}

	protected void initColumns() {
		// The empty header with a 150px width is the action column that buildLinks fills.
		writeHeaders(new TableColumn[] { new TableColumn("label.name"), new TableColumn("label.tag_time"), new TableColumn("", "150px") }); // Name, time, Actions
	}

	private void renderTags() {
		// Populate table with tags
		for (Iterator i = tags.iterator(); i.hasNext();) {
			Publishing tag = (Publishing) i.next();
			addTagRow(tag);
		}
		return;
	}

	protected void addTagRow(Publishing tag) {
		setRowId(tag.getId());
		// The name is HTML-escaped before it goes into the cell.
		addCellOpeningRow(StringEscapeUtils.escapeHtml4(tag.getName()), true);
		addCell(tag.getTimeText());
		addCell(buildLinks(tag));
	}

	protected final String buildLinks(Publishing tag) {
		HtmlWriter writer = new HtmlWriter();
		addLink(writer, "label.web_viewer", tag.getViewerLink());
		writer.appendRaw(" ");

		addLink(writer, "label.pdf", tag.getPDFLink());
		writer.appendRaw(" ");

		// Viewer, PDF and EPUB links are written for every tag, separated by single spaces.
		addLink(writer, "label.epub", tag.getEPUBLink());

		// add "update" and "copy book from tag" links, and "remove" for tags that are not public, if the user owns the book
		BookAccessChecker bookChecker = new BookAccessChecker(book, "owner");
		if (bookChecker.accessible()) {
			writer.appendRaw(" ");
			writer.appendRaw(CssLength.createClassedLabel(I18n.getText("label.update"), "link update").toString());
			writer.appendRaw(" ");
			writer.appendRaw(CssLength.createClassedLabel(I18n.getText("label.copy_book_from_tag"), "link copy_book_from_tag").toString());

			// Remove is offered only for tags that are not publicly accessible. An owner therefore
			// sees five links on a public tag and six on a private one, while other users see
			// three.
			if (!tag.isPublicAccessible()) {
				writer.appendRaw(" ");
				writer.appendRaw(CssLength.createClassedLabel(I18n.getText("label.remove"), "link remove").toString());
			}
		}

		return writer.toString();
	}

	private static void addLink(HtmlWriter writer, String labelKey, String url) {
		String labelValue = I18n.getText(labelKey);
		// Each link opens with target _blank and shows the translated label followed by three
		// dots.
		writer.openTag("a", "href", url, "target", "_blank").appendRaw(labelValue + "...").openTag("/a");
	}

	private boolean isManagerOfBook() {
		BookAccessChecker bookChecker = new BookAccessChecker(book, "owner");
		return bookChecker.accessible();
	}

	public Book getBook() {
		return book;
	}
}
