/*
 * Renders the workspace container for one book, holding its chapters panel followed by its tasks
 * panel, both built from that same book.
 */
package com.zensario.work.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.html.component.UIComponent;

public class UIDocumentWorkspace extends UIComponent<UIDocumentWorkspace> {

	private Book book;

	public UIDocumentWorkspace(Book book) {
		this.book = book;
	}

	@Override
	public final void render(HtmlBuilder out) {
		out.openTag("div", "id", "document_workspace");
		new ChaptersPanel(book).render(out);
		new TasksPanel(book).render(out);
		out.openTag("/div");
	}
}
