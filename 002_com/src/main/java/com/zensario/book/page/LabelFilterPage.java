package com.zensario.book.page;

import com.zensario.base.domain.User;
import com.zensario.base.tool.label.LabelItem;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.Condition;

import java.util.List;

/**
 * Generates a table of contents for books matching given label. This is a
 * non-hierarchical TOC where all work appears beneath the TOC root name.
 */
public final class LabelFilterPage extends PagePanel
{
	/**
	 * Null when no src is configured; then collectBooks records nothing and render shows
	 * MISSING_PROPERTY.
	 */
	private LabelItem label;

	@Override
	protected final void onConfigured()
	{
		String src = getSrc();
		if (src != null)
		{
			label = new LabelItem(src);
		}
	}

	@Override
	protected final void collectBooks(NavigationTree tree)
	{
		if (label == null)
		{
			return;
		}
		User user = getUser();
		List books = findMatchingBooks();
		for (Object item: books)
		{
			Book book = (Book) item;
			if (isAccessible(user, book))
			{
				tree.setExpanded(book, isExternalTarget());
			}
		}
	}

	@Override
	final String render()
	{
		if (label == null)
		{
			return errorHtml("MISSING_PROPERTY(src)");
		}
		User user = getUser();
		TocBuilder menu = createTocBuilder();
		List books = findMatchingBooks();
		for (Object item: books)
		{
			Book book = (Book) item;
			if (isAccessible(user, book))
			{
				menu.addBook(book);
			}
		}
		return renderToc(menu);
	}

	/**
	 * A book qualifies if it is not excluded and matches the label; with a
	 * signed-in user, that user must also be able to access it.
	 */
	private boolean isAccessible(User user, Book book)
	{
		// matches re-checks each book returned by the TAGS contains-query.
		if (!isNotExcluded(book) || !label.matches(book::getLabels))
		{
			return false;
		}
		return (user == null || book.canAccess(user));
	}

	private List findMatchingBooks()
	{
		Condition condition = new Condition();
		condition.contains("TAGS", label.getName());
		User user = getUser();
		// Without a user all matching books are queried; with one, the user-specific lookup is
		// used.
		if (user == null)
		{
			return ModelDao.findAllSorted(Book.class, condition, new SortOrder("TITLE"));
		}
		return BookUtils.findBooksMatching(user, new SortOrder("TITLE"), condition);
	}

	@Override
	protected final String getTitle()
	{
		String title = super.getTitle();
		if (title == null)
		{
			title = label.getName();
		}
		return title;
	}
}
