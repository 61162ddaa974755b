package com.zensario.book.page;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Renders a section block per part of a book, with a link to each of its
 * chapters.
 */
public final class BookContentPage extends GridPanel
{
	private Book book;

	@Override
	protected final void onConfigured()
	{
		String src = getSrc();
		if (src != null)
		{
			// An unknown src leaves book null, and renderError then shows UNKNOWN_BOOK.
			this.book = BookUtils.findBook(src);
		}
	}

	@Override
	protected final void collectBooks(NavigationTree tree)
	{
		if (book == null)
		{
			return;
		}
		tree.setExpanded(book, isExternalTarget());
	}

	@Override
	protected final String renderError()
	{
		if (book == null)
		{
			return errorHtml("UNKNOWN_BOOK");
		}
		return null;
	}

	@Override
	protected final void buildPanels()
	{
		Set include = getIncludeSet(), exclude = getExcludeSet();
		Map chapters = groupChapters();
		for (Object o: chapters.entrySet())
		{
			Map.Entry entry = (Map.Entry) o;
			// Include and exclude match section IDs: a part's ID or "appendix".
			String id = ((SectionKey) entry.getKey()).id;
			if (include != null && !include.contains(id))
			{
				continue;
			}
			if (exclude != null && exclude.contains(id))
			{
				continue;
			}
			TocBuilder table = new TocBuilder(((SectionKey) entry.getKey()).title, isOrdered());
			List list = (List) entry.getValue();
			for (Object oo: list)
			{
				Chapter current = (Chapter) oo;
				table.addChapter(current);
			}
			addChild(table);
		}
	}

	/**
	 * Groups the book's chapters into sections: one per part, plus one shared
	 * "appendix" section for appendices outside an appendix part.
	 */
	private Map groupChapters()
	{
		// LinkedHashMap keeps the sections in book order.
		Map chapters = new LinkedHashMap();
		List chapters_list = null;
		boolean in_part = false, item_part = false, added_appx = false;
		for (Object item: book.getChapters())
		{
			Chapter chapter = (Chapter) item;
			if (!chapter.applySaveHook())
			{
				continue;
			}
			if (chapter.isPart())
			{
				in_part = true;
				item_part = chapter.isAppendixPart();
				chapters_list = new ArrayList();
				chapters.put(new SectionKey(chapter.getId(), chapter.getTitle()), chapters_list);
				continue;
			}
			if (chapter.isAppendix())
			{
				// An appendix inside an appendix part stays in that part.
				if (in_part && item_part)
				{
					chapters_list.add(chapter);
					continue;
				}
				// The first other appendix opens the shared appendix section and ends the current
				// part. Later ones join whatever list is current, which is a part's list if a part
				// began since.
				if (!added_appx)
				{
					added_appx = true;
					in_part = false;
					chapters_list = new ArrayList();
					chapters_list.add(chapter);
					chapters.put(new SectionKey("appendix", I18n.getText("label.appendix")), chapters_list);
					continue;
				}
				chapters_list.add(chapter);
				continue;
			}
			// Chapters before the first part, and after an always-top chapter until the next part,
			// go into no section.
			if (in_part && !chapter.isAlwaysTop())
			{
				if (!chapter.isBackMatter())
				{
					// Back-matter inside a part is left out
					chapters_list.add(chapter);
				}
				continue;
			}
			if (chapter.isAlwaysTop())
			{
				// A top-level chapter ends the current part.
				in_part = false;
			}
		}
		return chapters;
	}

	@Override
	protected final String getTitle()
	{
		String title = super.getTitle();
		if (title == null)
		{
			title = book.getTitle();
		}
		return title;
	}
}
