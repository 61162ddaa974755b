/*
 * Renders the book's landing page: a header with title, label panel, author and update time,
 * followed by the book's contents as tiles, a grid, or a list panel chosen by TocPanelFactory.
 * Rendering runs inside a NumberingContext that is given the navigation tree built for this
 * export, and the try/finally restores that context whether rendering completes or throws.
 */
package com.zensario.book.viewer2.toc;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.WebViewerMainType;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.html.UIBookMainGrid;
import com.zensario.book.html.UIBookMainTile;
import com.zensario.html.Html;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Table of Contents that displays the hierarchy of chapters
 */
public class TableOfContentsPanel extends Html {
    private Book book;
    private BookExport section;
    private HtmlBuilder output;

    public TableOfContentsPanel(BookExport context) {
        section = context;
        book = context.getBook();
    }

    @Override
    public final void render(HtmlBuilder buffer) {
        Chapter chapter;
        NavigatorFactory factory = NavigatorFactory.getInstance();
        NumberingContext numberingContext;
        ContainerNode navigation;
        List<Chapter> chapters;
        boolean contextActive;

        // The output field and the buffer parameter are the same builder for the rest of this
        // call.
        output = buffer;
        navigation = factory.createNavigation(section);

        // Activity is read before current() so the finally block knows whether a context was
        // already active on entry.
        contextActive = NumberingContext.isActive();
        numberingContext = NumberingContext.current();

        try {
            numberingContext.resetTopLevel();

            // An already active context keeps its book; only one that was not active is given this
            // book.
            if (!contextActive) {
                numberingContext.setBook(book);
            }
            numberingContext.setNavigation(navigation);

            chapter = null;

            if (!(chapters = section.getChapters()).isEmpty()) {
                chapter = chapters.get(0);
            }

            // openTag takes the tag name then name/value pairs: 3 entries for a bare div, 7 when
            // the export's first chapter supplies the next-chapter id and title.
            int attrLen = 3;
            if (chapter != null) {
                attrLen += 4;
            }
            Object[] attrs = new Object[attrLen];
            attrs[0] = "div";
            attrs[1] = "class";
            attrs[2] = "r_chapter book";
            if (chapter != null) {
                attrs[3] = "data-next-chapter-id";
                attrs[4] = chapter.getContextId();
                attrs[5] = "data-next-chapter-title";
                attrs[6] = chapter.getEscapedTitle(EscapeMode.MD);
            }

            buffer.openTag(attrs);

            output.openTag("div", "class", "r_chapter_header");

            output.openTag("h1", "class", "r_chapter_title");
            output.appendText(book.getEscapedTitle(EscapeMode.MD));
            output.appendText(book.getLabelPanel(true));
            output.openTag("/h1");

            output.openTag("div", "class", "r_description");

            String author;
            // The author span is written only for a non-blank author, with its text HTML-escaped;
            // the time element always appears.
            if (!StringUtils.isBlank(author = book.getAuthor())) {
                output.openTag("span", "class", "r_author").appendEscapedHtml(author).openTag("/span");
            }
            output.openTag("time", "class", "r_update_time", "datetime", book.getUpdateTime())
                    .appendText(AppUtils.formatDateTime(book.getUpdateTimeInMillis()))
                    .openTag("/time");

            output.openTag("/div"); // div.r_description

            output.openTag("/div"); // <div class="r_chapter_header">

            Html panelRenderer;
            WebViewerMainType type;

            if ((type = book.getWebViewerMainType()) == WebViewerMainType.TILE) {
                new UIBookMainTile(navigation).render(output);
            } else if (type == WebViewerMainType.GRID) {
                new UIBookMainGrid(navigation).render(output);
            } else {
                panelRenderer = new TocPanelFactory(section).createRenderer(navigation);
                panelRenderer.render(output);
            }

            buffer.openTag("/div");
        } finally {
            // A context that was not active on entry is released; one that was already active
            // stays, with its top level reset as on entry.
            if (!contextActive) {
                NumberingContext.release();
            } else {
                numberingContext.resetTopLevel();
            }
        }
    }
}
