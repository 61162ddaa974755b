/*
 * Builds a static HTML list with one link per chapter of the book view, each prefixed with theme
 * numbering when it is a part, main chapter or appendix. A NumberingContext is bound to the book,
 * and its chapter level is reset before each chapter so each number is computed fresh. The result
 * is a string that Noscript embeds.
 */
package com.zensario.book.viewer2;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import java.util.List;

/**
 * Table of contents list builder.
 */
public final class TocListBuilder {

    private BookExport bookView;

    public TocListBuilder(BookExport bookView) {
        this.bookView = bookView;
    }

    @Override
    public final String toString() {
        HtmlBuilder s = new HtmlBuilder();

        List<Chapter> chapters = bookView.getChapters();
        // A book view without chapters yields an empty string with no ul element.
        if (!chapters.isEmpty()) {
            // try-with-resources closes the numbering context once all chapters are rendered.
            try (NumberingContext ctx = NumberingContext.current()) {
                Book book = bookView.getBook();
                ctx.setBook(book);
                Theme theme = book.getWebTheme();
                s.openTag("ul");

                for (Chapter chapter : chapters) {
                    // Resetting the level and then setting the chapter must both happen before
                    // HeadingNumbering reads the context.
                    ctx.resetChapterLevel();
                    ctx.setChapter(chapter);
                    s.openTag("li");
                    // Links use the book view's link or id plus the chapter context id.
                    s.openTag("a", "href", ("/r/viewer/content/" + bookView.getLinkOrId() + "/" + chapter.getContextId()));
                    final String numbering;
                    if (chapter.isPart() || chapter.isMainChapter() || chapter.isAppendix()) {
                        // Appendix is checked before part here, so a chapter that is both gets
                        // APPENDIX_TITLE.
                        StyleType styleType = chapter.isAppendix() ? StyleType.APPENDIX_TITLE : chapter.isPart() ? StyleType.PART_TITLE : StyleType.CHAPTER_TITLE;
                        HeadingNumbering render = new HeadingNumbering(theme.getStyleByType(styleType));
                        numbering = render.toText();
                    } else {
                        numbering = null;
                    }

                    // Numbering and title are appended with no space between them.
                    s.appendText(numbering);
                    s.appendText(chapter.getEscapedTitle(EscapeMode.MD));
                    s.openTag("/a").openTag("/li");
                }
            }
            // The ul is closed after the numbering context has been closed.
            s.openTag("/ul");
        }

        return s.toString();
    }

}
