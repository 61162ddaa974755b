/*
 * Renders the book revision view: a selector showing the book title with a select-book link, then
 * a panel with the time selection built by BookDiffPanel. An empty container for the chapter diff
 * results follows.
 */
package com.zensario.revision.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.html.BookDiffPanel;
import com.zensario.html.component.UIComponent;

public class UIBookRevision extends UIComponent<UIBookRevision> {
	
	private Book book;

	public UIBookRevision(Book book) {
		this.book = book;
	}
	
	@Override
	public final void render(HtmlBuilder builder) {
		builder.openTag("div", "data-ui", "chapter_selector");
		builder.openTag("span");
		// With no book, the title span is empty, but the select link and the time panel are still
		// written.
		if (book != null) {
			builder.appendEscapedHtml(book.getEscapedTitle(EscapeMode.ESCAPE_MD));
		}
		builder.openTag("/span");
		builder.openTag("a", "href", "#", "data-action", "select_book").localizedText("label.select_book").openTag("/a");
		builder.openTag("/div");
		
		builder.openTag("div", "id", "book_diff_panel");
			builder.openTag("div", "id", "time_select_panel");
			// BookDiffPanel receives the same book, even when it is null.
			builder.appendText(new BookDiffPanel(book).getText());
			builder.openTag("/div");
		builder.openTag("/div");
		
		// This result container is rendered empty.
		builder.openTag("div", "id", "chapters_diff_result_panel").openTag("/div");
	}

}
