/*
 * Builds the see-also editor from the user's saved selection. The id is tried as a book, then as a
 * chapter whose book is used, and an id matching neither is cleared so the item panel renders
 * empty. The container div exposes the selection and its book id as data attributes, then holds
 * the document list, the selected entries and the document tree.
 */
package com.zensario.book.seealso.html;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

public class SeeAlsoPanel extends WebComponent {

	@Override
	public String getText() {
		HtmlBuilder html = new HtmlBuilder();
		String selectedId = RequestContext.getCurrentUser().getSetting("see_also_selected");
		Book book = null;

		if (selectedId != null) {
			book = BookRepository.findBook(selectedId);
			if (book == null) {
				Chapter chapter = Chapter.findChapter(selectedId);
				if (chapter != null) {
					book = chapter.getBook();
				}
			}
			if (book == null) {
				selectedId = null;
			}
		}

		html.openTag("div", "id", "see_also_panel", "data-current", selectedId, "data-book-id", book != null ? book.getId() : null);

		html.appendComponent(new AllDocumentsPanel());
		html.appendComponent(new SeeAlsoItemPanel(selectedId));
		html.appendComponent(new DocumentTreePanel());

		html.openTag("/div");
		return html.toString();
	}

}
