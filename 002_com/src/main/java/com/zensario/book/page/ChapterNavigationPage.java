/*
 * Renders a compact menu for the book or chapter chosen by setChapterById, built from
 * NavigationTree.buildTree. When the chapter sits under a top-level node, only that node's
 * children are listed, with a back link to the book's content page. Otherwise the top-level nodes
 * are listed, with a back link to this page's URL. Articles render as an empty string.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.List;

/**
 * Generates a compact navigation menu for a given book or chapter.
 */
public final class ChapterNavigationPage extends PagePanel
{
	private Book book;
	private Chapter chapter;

	@Override
	final String render()
	{
		if (book == null && chapter == null)
		{
			// Both are null only when setChapterById matched neither a chapter alias nor a book.
			return errorHtml("UNKNOWN_CHAPTER_ID");
		}
		if (book.isArticle())
		{
			// No TOC for articles
			return "";
		}
		HtmlBuilder writer = new HtmlBuilder();
		writer.openTag("div", "class", "rabbitz_navigator");
		writer.openTag("ul");
		getPage().getHelpManager();
		List tree = NavigationTree.buildTree(book);
		// Null when the chapter is itself top-level, is absent from the tree, or is null; that
		// case falls through to the top-level listing.
		PageNode parent = NavigationTree.findParentInList(tree, chapter);
		if (parent != null)
		{
			for (Object item: parent.getChildren())
			{
				PageNode node = (PageNode) item;
				addChapterItem(writer, node);
			}
			writer.openTag("li", "class", "rabbitz_back").openTag("a", "href", contentUrlFor(book.getId())).
				appendMessage("label.back").openTag("/a");
		}
		else
		{
			for (Object item: tree)
			{
				PageNode node = (PageNode) item;
				addChapterItem(writer, node);
			}
			writer.openTag("li", "class", "rabbitz_back").openTag("a", "href", getPageUrl()).
				appendMessage("label.back").openTag("/a");
		}
		writer.openTag("/ul");
		writer.openTag("/div");
		return writer.toString();
	}

	private void addChapterItem(HtmlBuilder writer, PageNode node)
	{
		Chapter current = (Chapter) node.getPayload();
		String id = current.getId();
		// Selection compares the node's own ID, so a parent node is still marked selected even
		// though its link goes to its first child.
		boolean selected = chapter != null && id.equals(chapter.getId());
		if (node.hasChildren())
		{
			// A node with children links to its first child.
			id = ((Chapter) ((PageNode) node.getChildren().get(0)).getPayload()).getId();
			// An unselected node with children gets rabbitz_has_children, which is replaced by
			// rabbitz_selected when it is the current chapter.
			writer.openTag("li", "class", selected ? "rabbitz_selected" : "rabbitz_has_children").
				openTag("a", "href", contentUrlFor(id)).appendEscaped(current.getTitle()).openTag("/a");
		}
		else
		{
			writer.openTag("li", "class", selected ? "rabbitz_selected" : null).
				openTag("a", "href", contentUrlFor(id)).appendEscaped(current.getTitle()).openTag("/a");
		}
	}

	final void setChapterById(String id)
	{
		// The ID is tried as a chapter alias first. On a match the book is that chapter's book;
		// otherwise the ID is tried as a book and chapter stays null.
		chapter = Chapter.findChapterByAlias(id);
		if (chapter != null)
		{
			book = chapter.getBook();
			return;
		}
		book = BookUtils.findBook(id);
	}
}
