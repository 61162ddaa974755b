/*
 * Renders a book's tag area: a buttons div followed by the HTML of a TagTable for the book. The
 * create-tag link appears only when the owner access check passes, while the view-details link is
 * always shown.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.css.CssLength;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;

public class TagPanel extends WebComponent {

	private Book book;
	private TagTable tagTable;

	public TagPanel(Book book) {
		this.book = book;
		// The table runs its query and renders its rows in its own constructor, so the database
		// work happens here, not in getText.
		tagTable = new TagTable(book);
	}

	@Override
	public String getText() {
		HtmlWriter writer = new HtmlWriter();

		addButtons(writer);
		writer.appendRaw(tagTable.getText());

		return writer.toString();
	}

	private void addButtons(HtmlWriter writer) {
		// Add buttons at the top of the form
		writer.openTag("div", "class", "buttons");
		if (isManagerOfBook()) {
			writer.appendComponent(CssLength.createClassedLabel(I18n.getText("label.create_tag"), "link create_tag"));
		}

		// Add view details link
		writer.appendComponent(CssLength.createClassedLabel(I18n.getText("label.view_details"), "link view_details"));
		writer.openTag("/div");
	}

	private boolean isManagerOfBook() {
		// Evaluated afresh on each getText call rather than cached.
		BookAccessChecker bookChecker = new BookAccessChecker(book, "owner");
		return bookChecker.accessible();
	}
}
