/*
 * Builds a selectable list of the current user's books, ordered by title, with optional type
 * exclusions and an optional owner-only restriction. getText loads the matching books once per
 * instance and skips books the user does not own when ownerOnly is set. Each remaining book is
 * added as an item made of its project label, type-styled escaped title and label view, with data
 * attributes for type, project and labels. An item is marked selected when its id is in the
 * selected set, and rendering is then handed to ListSelectionPanel.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.ListSelectionPanel;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.ElementType2;
import com.zensario.model.OrderBy;
import com.zensario.model.WhereCondition;
import com.zensario.project.html.ProjectLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

public class BookListSelectionPanel extends ListSelectionPanel {

	private boolean ownerOnly;

	/**
	 * Types listed here are excluded, not included: each one becomes a TYPE not-equal condition.
	 */
	private List typeFilters;

	private Set selectedIds;

	private List books;

	/**
	 * The default list uses the name "doc", preselects nothing and does not filter by ownership.
	 */
	public BookListSelectionPanel() {
		this(Collections.EMPTY_SET);
	}

	public BookListSelectionPanel(String name) {
		this(name, Collections.EMPTY_SET, false);
	}

	private BookListSelectionPanel(final Set selected) {
		this("doc", selected, false);
	}

	/**
	 * Uses the name "doc" and passes true for the owner-only filter.
	 */
	public BookListSelectionPanel(final Set selected, boolean ownerOnly) {
		this("doc", selected, true);
	}

	private BookListSelectionPanel(String name, final Set selected, boolean ownerOnly) {
		super(name, false);
		selectedIds = selected;
		this.ownerOnly = ownerOnly;
	}

	/**
	 * Must be called before the first getText, because the book list is cached after that call and
	 * later filters have no effect.
	 */
	public final void addTypeFilter(final ElementType2 type) {
		if (typeFilters == null) {
			typeFilters = new ArrayList();
		}

		typeFilters.add(type);
	}

	public String getText() {
		List bookList = loadBooks();

		for (Iterator iter = bookList.iterator(); iter.hasNext();) {
			Book book = (Book) iter.next();
			// Checks book-owner access for each book separately, so the list may end up shorter
			// than the query result.
			if (ownerOnly) {
				BookAccessChecker ac = new BookAccessChecker(book,
						AccessControlType.BOOK_OWNER);
				if (!ac.accessible()) {
					continue;
				}
			}

			String presentation = "<span class=\""
					+ book.getType().toString().toLowerCase() + "_type\">"
					+ StringEscapeUtils.escapeHtml4(book.getTitle())
					+ "</span>";

			addItem(book.getId(), new ProjectLabel(book).getText()
					+ presentation + book.getLabelView(), selectedIds
					.contains(book.getId()), "data-type", book.getType()
					.toString(), "data-project-id", book
					.getAttribute("PROJECT_ID"), "data-label", book
					.getLabels());
		}

		return super.getText();
	}

	private List loadBooks() {
		// The query runs once per panel instance, and repeated getText calls reuse the same list.
		if (books == null) {
			books = queryBooks(RequestContext.getUser());
		}

		return books;
	}

	private List queryBooks(final User user) {
		// With no type filters the condition stays null and is passed to the query as null.
		WhereCondition where = null;
		if (typeFilters != null) {
			where = new WhereCondition();

			for (Iterator iter = typeFilters.iterator(); iter.hasNext();) {
				ElementType2 type = (ElementType2) iter.next();
				where.notEqualTo("TYPE", type.toString());
			}
		}

		return BookUtils.findBooksMatching(user, new OrderBy("TITLE"),
				where);
	}
}
