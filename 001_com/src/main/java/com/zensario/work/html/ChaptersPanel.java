package com.zensario.work.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.html.BookContentPanel;
import com.zensario.html.component.UIComponent;

/**
 * The Class ChaptersPanel.
 */
final class ChaptersPanel extends UIComponent<ChaptersPanel> {
	
	/** The book object. */
	private Book book;

	/**
	 * Instantiates a new chapters panel.
	 *
	 * @param book the book
	 */
	ChaptersPanel(Book book) {
		this.book = book;
	}

	@Override
	public final void render(HtmlBuilder out) {
		out.openTag("div", "id", "document_progress_chapters");
		// Inserts the text produced by BookContentPanel inside the document_progress_chapters div.
		out.appendText(new BookContentPanel(book).getText());
		out.openTag("/div");
	}
}
