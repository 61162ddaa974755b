/*
 * Renders a parenthesised reference to a chapter: the book title links to the book view and the
 * chapter title links to the chapter editor. When no book is given it is taken from the chapter.
 * If either book or chapter is missing, a warning placeholder is rendered instead.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import org.apache.commons.lang3.StringEscapeUtils;

public class BookAndChapterLink extends WebComponent {

    private Book book;
    private Chapter chapter;
    private boolean newWindow;


    public BookAndChapterLink(Chapter chapter) {
        this(chapter, false);
    }


    public BookAndChapterLink(Chapter chapter, boolean newWindow) {
        this(null, chapter, newWindow);
    }


    public BookAndChapterLink(Book book, Chapter chapter) {
        this(book, chapter, false);
    }


    private BookAndChapterLink(Book book, Chapter chapter, boolean newWindow) {
        this.book = book;
        this.chapter = chapter;

        // For example, new BookAndChapterLink(chapter) takes its book from chapter.getBook(),
        // which may still be null and then leads to the placeholder.
        if ((null == this.book) && (null != this.chapter)) {
            this.book = this.chapter.getBook();
        }

        this.newWindow = newWindow;
    }


    @Override
    public String getText() {
        boolean linked = (this.book != null) && (this.chapter != null);

        HtmlBuilder w = new HtmlBuilder();
        if (linked) {
            w.openTag("span", "class", "reference");
            w.appendRaw("(");
            // The target is "_blank" only when newWindow is set, while the chapter link below
            // always targets "_blank".
            w.openTag("a", "href", "/!#/r/book/view/" + this.book.getId(), "target", this.newWindow ? "_blank" : null);
            // Titles are escaped with escapeHtml4 because appendRaw writes text as-is.
            w.appendRaw(StringEscapeUtils.escapeHtml4(this.book.getTitle()));
            w.openTag("/a");
            w.appendRaw(": ");
            w.openTag("a", "href", "/r/editor/edit/" + this.chapter.getId(), "target", "_blank");
            w.appendRaw(StringEscapeUtils.escapeHtml4(this.chapter.getTitle()));
            w.openTag("/a");
            w.appendRaw(")");
            w.openTag("/span");
        } else {
            w.appendRaw("(");
            w.openTag("span", "class", "inline_warning");
            // A literal marker written raw, not looked up as a message.
            w.appendRaw("REFERENCED_CHAPTER_REMOVED");
            w.openTag("/span");
            w.appendRaw(")");
        }

        return w.toString();
    }
}
