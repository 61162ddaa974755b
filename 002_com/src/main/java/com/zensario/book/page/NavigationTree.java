package com.zensario.book.page;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstracts interaction with navigation tree used to generate the home page.
 */
public final class NavigationTree
{
	private WebPage page;
	/**
	 * Maps book ID to Boolean. Stays null until getExpandedIds fills it from the dashboard, and
	 * the other methods use it as is.
	 */
	private Map expanded;

	public NavigationTree(WebPage page)
	{
		this.page = page;
	}

	/**
	 * True only when the book was recorded with true; an ID that is absent or stored as false
	 * counts as not expanded.
	 */
	final boolean isExpanded(String bookId)
	{
		if (expanded.containsKey(bookId) && (Boolean) expanded.get(bookId))
		{
			return true;
		}
		return false;
	}

	final PageNode findParent(Book book, Chapter chapter)
	{
		return findParentInList(buildTree(book), chapter);
	}

	/**
	 * Returns null if the given chapter is at the top level of the tree or is
	 * not found; otherwise returns the top-level node that holds it.
	 */
	static PageNode findParentInList(List tree, Chapter chapter)
	{
		// A null chapter matches no ID, so the result is null.
		String chapterId = chapter == null ? null : chapter.getId();
		for (Object item0: tree)
		{
			PageNode node0 = (PageNode) item0;
			Chapter current0 = (Chapter) node0.getPayload();
			if (current0.getId().equals(chapterId))
			{
				return null;
			}
			if (node0.hasChildren())
			{
				for (Object item1: node0.getChildren())
				{
					PageNode node1 = (PageNode) item1;
					Chapter current1 = (Chapter) node1.getPayload();
					if (current1.getId().equals(chapterId))
					{
						return node0;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Builds a two-level tree from the visible chapters in book order. A part becomes a top-level
	 * node that takes the following chapters as children until the next part. An always-top or
	 * back-matter chapter goes to the top level and closes the open part. Chapters before the
	 * first part stay at the top level.
	 */
	static List buildTree(Book book)
	{
		List tree = new ArrayList<>();
		PageNode currentTop = null;
		for (Object item: book.getChapters())
		{
			Chapter c = (Chapter) item;
			if (!c.applySaveHook() || !c.getType().isVisible())
			{
				continue;
			}
			PageNode current = new PageNode(c);
			if (currentTop == null)
			{
				tree.add(current);
			}
			else if (c.isAlwaysTop() || c.isBackMatter())
			{
				currentTop = null;
				tree.add(current);
			}
			else if (c.isPart())
			{
				tree.add(current);
			}
			else
			{
				currentTop.addChild(current);
			}
			if (c.isPart())
			{
				currentTop = current;
			}
		}
		return tree;
	}

	/**
	 * Once a book is marked true it stays true, so a later false from another panel does not clear
	 * it.
	 */
	final void setExpanded(Book book, boolean enabled)
	{
		if (expanded.containsKey(book.getId()) && (Boolean) expanded.get(book.getId()))
		{
			return;
		}
		expanded.put(book.getId(), enabled);
	}

	/** Whether the book is one of the dashboard's, shown expanded. */
	final boolean hasBook(String bookId)
	{
		getExpandedIds();
		return isExpanded(bookId);
	}

	/** The books a search of this page covers: those of the dashboard's panels. */
	final String[] getSearchKeys()
	{
		return getExpandedIds();
	}

	/**
	 * Loads the books of the dashboard's panels on first use and returns
	 * their IDs.
	 */
	final String[] getExpandedIds()
	{
		if (expanded == null)
		{
			RenderedPage rp = new PageRenderer(page).render(WebPageType.DASHBOARD, null);
			// The map must exist before the loop because collectBooks calls back into setExpanded
			// on this tree.
			expanded = new HashMap<>();
			for (Object item0: rp.getComponents())
			{
				PageComponent current0 = (PageComponent) item0;
				if (current0 instanceof PagePanel)
				{
					((PagePanel) current0).collectBooks(this);
				}
			}
		}
		// Returns every recorded ID, including those stored as false; order follows the HashMap.
		String[] split = new String[expanded.size()];
		int index = 0;
		for (Object item: expanded.keySet())
		{
			split[index++] = (String) item;
		}
		return split;
	}

	private void ensureLoaded()
	{
		if (expanded == null)
		{
			RenderedPage rp = new PageRenderer(page).render(WebPageType.DASHBOARD, null);
			expanded = new HashMap<>();
			for (Object item0: rp.getComponents())
			{
				PageComponent current0 = (PageComponent) item0;
				if (current0 instanceof PagePanel)
				{
					((PagePanel) current0).collectBooks(this);
				}
			}
		}
	}
}
