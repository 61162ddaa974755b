/*
 * Renders a navigation list around one chapter of a book. setTarget resolves the target as a
 * chapter and takes its book, or else looks the target up as a book id. render builds the book's
 * chapter tree through HelpManager. When a parent node is found, it lists that node's children
 * with a back link to the book's content. Otherwise it lists the top-level nodes with a back link
 * to this page's own path. Articles render as an empty string.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.List;

final public class ChapterNavigatorPage extends BasePage2
{
    /**
     * Both this field and chapter are assigned only by setTarget. chapter stays null when the
     * target named a book directly.
     */
    private Book book;
    private Chapter chapter;

    @Override
    final String render ()
    {
        // An error block is returned only when the target resolved to neither a chapter nor a
        // book.
        if (book == null && chapter == null)
            return errorHtml("UNKNOWN_CHAPTER_ID");
        if (book.isArticle())
            return "";
        final HtmlBuilder html = new HtmlBuilder();
        html.openTag("div", "class", "rabbitz_navigator");
        html.openTag("ul");
        getPage().getHelpManager();
        final var tree = HelpManager.buildTree(book);
        // When the chapter has a parent node, the chapter and its siblings are listed instead of
        // the whole top level.
        TreeNode current = HelpManager.findParent(tree, chapter);
        if (current != null)
        {
            @SuppressWarnings("unchecked")
            final var children = (List<TreeNode<Chapter>>) current.getChildren();
            for (final var child : children)
            {
                appendChapter(html, child);
            }
            html.openTag("li", "class", "rabbitz_back").openTag("a", "href", getContentUrl(book.getId()))
                    .localizedText("label.back").openTag("/a");
        }
        else
        {
            for (final var child : tree)
            {
                appendChapter(html, (TreeNode<Chapter>) child);
            }
            html.openTag("li", "class", "rabbitz_back").openTag("a", "href", getPagePath())
                    .localizedText("label.back").openTag("/a");
        }
        html.openTag("/ul");
        html.openTag("/div");
        return html.toString();
    }

    /**
     * Emits one list item per tree node. A node with children links to its first child's id, so
     * opening a part leads to its first chapter. selected is computed from the node's own id
     * before that swap, so a part is highlighted only when it is itself the current chapter. The
     * class is the selected marker, otherwise the has-children marker when the node has children,
     * otherwise none.
     */
    private void appendChapter (final HtmlBuilder html, final TreeNode<Chapter> json)
    {
        final Chapter c = json.getValue();
        String id = c.getId();
        final boolean selected = (chapter != null && id.equals(chapter.getId()));
        if (json.hasChildren())
            id = json.getChildren().get(0).getValue().getId();
        html.openTag("li", "class", selected ? "rabbitz_selected" : json.hasChildren() ? "rabbitz_has_children" : null)
            .openTag("a", "href", getContentUrl(id)).appendText(c.getEscapedTitle(EscapeMode.MD)).openTag("/a");
    }

    final void setTarget (final String target)
    {
        // A chapter match wins; only when the target is not a chapter id is it tried as a book id.
        this.chapter = Chapter.findChapter(target);
        if (chapter != null)
            this.book = chapter.getBook();
        else
            this.book = BookRepository.findBook(target);
    }
}
