/*
 * Writes list items that link to a book and to the chapters added to it. Callers call addChapter
 * for each chapter, then call render once. Every link opens in a new window.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.html.component.UI;
import com.zensario.html.component.UILink;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders links to a book and its chapters.
 */
final class DocumentLinkListRenderer {

    private Book book;
    private List<Chapter> chapters = new ArrayList<>();

    DocumentLinkListRenderer(Book book) {
        this.book = book;
    }

    /**
     * Chapters render in the order they are added. Adding the same chapter twice gives two links.
     */
    final void addChapter(Chapter chapter) {
        this.chapters.add(chapter);
    }

    final void render(HtmlBuilder html) {
        // A null book is allowed. In that case only the chapter items are written.
        if (book != null) {
            html.openTag("li");
            // The book link's style class comes from its type's klass value. Chapter links always
            // use "article_type".
            new UILink(book.getType().getKlass(), book.getTitle(), "/r/document/view/" + book.getId(), UI.NEW_WINDOW).render(html);
        }

        if (!chapters.isEmpty()) {
            for (Chapter chapter : chapters) {
                html.openTag("li");
                new UILink("article_type", chapter.getTitle(), "/r/document/view/" + chapter.getId(), UI.NEW_WINDOW).render(html);
            }
        }
    }

}
