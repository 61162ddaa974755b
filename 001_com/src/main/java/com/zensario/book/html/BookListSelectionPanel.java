/*
 * Fills a ListSelectionPanel with the books returned for the current user, sorted by title. Each
 * option is preselected when its id is in selectedIds and carries data attributes for the book
 * type, project id and label ids. In owner-only mode, books the user cannot access as owner are
 * skipped. Document types and books registered through addDocumentType and addBook are excluded
 * from the query. The query runs once and is cached, so any registration must happen before the
 * first getBooks or getText call.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.ListSelectionPanel;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.DocumentType;
import com.zensario.model.Condition;
import com.zensario.model.SortOrder;
import com.zensario.project.html.ProjectLabel;
import com.zensario.system.domain.Label;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BookListSelectionPanel extends ListSelectionPanel {
	
	/**
	 * Ids of the books whose options start selected; the constructors without this argument pass
	 * an empty set.
	 */
	private Set<String> selectedIds;
	
	private boolean ownerOnly;
	
	private List<DocumentType> documentTypes;
	private List<Book> limitedBooks;
	
	/**
	 * Filled on the first getBooks call; later calls reuse it, even if types or books are added
	 * afterwards.
	 */
	private List<Book> cachedBooks;
	
	public BookListSelectionPanel() {
		this(Collections.emptySet());
	}
	
	public BookListSelectionPanel(String id) {
		this(id, false);
	}
	
	public BookListSelectionPanel(String id, boolean ownerOnly) {
		this(id, Collections.emptySet(), ownerOnly);
	}
	
	private BookListSelectionPanel(Set<String> selectedIds) {
		// "doc" is the panel id whenever none is given.
		this("doc", selectedIds, false);
	}
	
	public BookListSelectionPanel(Set<String> selectedIds, boolean ownerOnly) {
		this("doc", selectedIds, ownerOnly);
	}
	
	public BookListSelectionPanel(String id, Set<String> selectedIds) {
		this(id, selectedIds, false);
	}
	
	public BookListSelectionPanel(String id, Set<String> selectedIds, boolean ownerOnly) {
		super(id, false);
		
		this.selectedIds = selectedIds;
		this.ownerOnly = ownerOnly;
	}
	
	public final void addDocumentType(DocumentType documentType) {
		if (this.documentTypes == null) {
			this.documentTypes = new ArrayList<>();
		}
		
		this.documentTypes.add(documentType);
	}
	
	public final void addBook(Book book) {
		if (this.limitedBooks == null) {
			this.limitedBooks = new ArrayList<>();
		}
		
		this.limitedBooks.add(book);
	}
	
	@Override
	public String getText() {
	    for (Book book : getBooks()) {
	        if (ownerOnly && !new BookAccessChecker(book, AccessControlType.BOOK_OWNER).accessible()) {
	            continue;
	        }
	        
	        // The lowercased type becomes a CSS class; a type that prints as VISUAL, for example,
	        // gives visual_type.
	        String buffer = "<span class=\"" + book.getType().toString().toLowerCase() + "_type\">" + book.getEscapedTitle(EscapeMode.MD) + "</span>";
			
	        // The option label joins the project label markup, the typed title span and the label
	        // view, in that order.
	        addOption(book.getId(), new ProjectLabel(book).getText() + buffer + book.getLabelView(),
	                selectedIds.contains(book.getId()), "data-type", book.getType().toString(),
					"data-project-id", book.getAttribute("PROJECT_ID"),
					"data-label", Label.getLabelIds(book));
		}
		
		return super.getText();
	}
	
	public final List<Book> getBooks() {
		if (cachedBooks == null) {
			cachedBooks = queryBooks(RequestContext.getCurrentUser());
		}
		
		return cachedBooks;
	}
	
	private List<Book> queryBooks(User user) {
		// Stays null, meaning no extra condition, when nothing has been registered.
		Condition condition = null;
		
		if (documentTypes != null || limitedBooks != null) {
			condition = new Condition();
			
			if (documentTypes != null) {
				for (DocumentType documentType : documentTypes) {
					// Each registered type adds a not-equal condition, so books of that type are
					// left out of the result.
					condition.addNotEqual("TYPE", documentType.toString());
				}
			}
			
			if (limitedBooks != null) {
				for (Book book : limitedBooks) {
					// Likewise, each registered book is left out by its id.
					condition.addNotEqual("ID", book.getId());
				}
			}
		}
		
		return BookRepository.findBooksForUser(user, new SortOrder("TITLE"), condition);
	}
	
}
