/*
 * Renders a menu list: a root item linking to this page, then one item per ID in the
 * comma-separated src setting. Each ID is first looked up as a book, then as a chapter alias; an
 * ID matching neither becomes an inline UNKNOWN_DOCUMENT error item. collectBooks does the same
 * lookup and records each resolved book in the navigation tree, with a chapter contributing the
 * book it belongs to.
 */
package com.zensario.book.page;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

/**
 * Menu list of books and chapters.
 * <dl>
 * <dt>src</dt>
 * <dd>indicates name of the IDs to include.</dd>
 * <dt>base</dt>
 * <dd>label used for the root item.</dd>
 * </dl>
 */
public final class BookListPage extends PagePanel
{
	private String src;

	@Override
	protected final void collectBooks(NavigationTree tree)
	{
		String src = getSrc();
		if (src == null)
		{
			return;
		}
		// IDs are used exactly as split, so any spaces around a comma stay part of the ID that is
		// looked up.
		String[] ids = src.split(",");
		for (String id: ids)
		{
			Book book = BookUtils.findBook(id);
			if (book == null)
			{
				Chapter chapter = Chapter.findChapterByAlias(id);
				if (chapter != null)
				{
					book = chapter.getBook();
				}
			}
			if (book != null)
			{
				tree.setExpanded(book, isExternalTarget());
			}
		}
	}

	@Override
	final String render()
	{
		String src = getSrc();
		if (src == null)
		{
			return errorHtml("MISSING_PROPERTY(src)");
		}
		HtmlBuilder writer = new HtmlBuilder();
		writer.openTag("ul", "class", "rabbitz_menu");
		String base = getConfig("base");
		if (base == null)
		{
			// Without a base setting, the root item gets the localized help-center label.
			base = I18n.getText("label.help_center");
		}
		addItem(writer, base, getPageUrl());
		String[] ids = src.split(",");
		for (String id: ids)
		{
			String url;
			Book book = BookUtils.findBook(id);
			if (book != null)
			{
				// A book links to its own content page, and a chapter found by alias links to its
				// chapter ID.
				url = contentUrlFor(book.getId());
				addItem(writer, book.getTitle(), url);
			}
			else
			{
				Chapter chapter = Chapter.findChapterByAlias(id);
				if (chapter != null)
				{
					url = contentUrlFor(chapter.getId());
					addItem(writer, chapter.getTitle(), url);
				}
				else
				{
					writer.openTag("li").openTag("code", "class", "rabbitz_error").
						appendRaw("UNKNOWN_DOCUMENT(" + id + ")").openTag("/code").openTag("/li");
				}
			}
		}
		writer.openTag("/ul");
		return writer.toString();
	}

	private void addItem(HtmlBuilder writer, String book, String url)
	{
		// An item gets the selected class only when its URL equals the src field set through
		// setSrc, not the src setting read in render.
		String selected = src.equals(url) ? "rabbitz_selected" : null;
		writer.openTag("li", "class", selected).openTag("a", "href", url).appendEscaped(book).
				openTag("/a").openTag("/li");
	}

	final void setSrc(String src)
	{
		this.src = src;
	}
}
