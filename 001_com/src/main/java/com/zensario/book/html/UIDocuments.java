/*
 * Lists the books and chapters found for a set of ids as links, with one renderer per book. The
 * ids are matched against both books and chapters, each sorted by title. A chapter joins the
 * renderer of its book when that book was also found among the ids. Otherwise it goes to one
 * shared renderer with no book, stored under the key "_".
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UILabelPanel;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UIDocuments extends UIComponent<UILabelPanel> {

	private Set<String> ids;	

	public UIDocuments(Set<String> ids) {
		this.ids = ids;
	}
	
	@Override
	public final void render(HtmlBuilder builder) {
		if (ids.isEmpty()) {
			builder.openTag("p").localizedText("label.empty_row");
			return;
		}

		// Insertion order keeps the books in title order, with the "_" group last because it is
		// only made after all books are added.
		final Map<String, DocumentLinkListRenderer> map = new LinkedHashMap<>();

		for (Book book : getBooks()) {
			map.put(book.getId(), new DocumentLinkListRenderer(book));
		}

		for (Chapter chapter : getChapters()) {
			// A chapter whose R_BOOK_ID is not among the found books has no entry here and goes to
			// the "_" group instead.
			DocumentLinkListRenderer res = map.get(chapter.getColumnValue("R_BOOK_ID"));
			if (res == null) {
				// chapters whose book is not listed are collected under "_"
				res = map.get("_");
				if (res == null) {
					res = new DocumentLinkListRenderer(null);
					map.put("_", res);
				}
			}

			res.addChapter(chapter);
		}

		// Ids that match neither a book nor a chapter leave the map empty, so the empty-row text
		// is shown.
		if (map.isEmpty()) {
			builder.openTag("p").localizedText("label.empty_row");
			return;
		}

		builder.openTag("ul");

		for (DocumentLinkListRenderer res : map.values()) {
			res.render(builder);
		}

		builder.openTag("/ul");
	}

	private List<Book> getBooks() {
		return ModelDao.findAllSorted(Book.class, cond -> cond.addInSet("ID", ids), new SortOrder("TITLE"));
	}

	private List<Chapter> getChapters() {
		return ModelDao.findAllSorted(Chapter.class, cond -> cond.addInSet("ID", ids), new SortOrder("TITLE"));
	}
}
