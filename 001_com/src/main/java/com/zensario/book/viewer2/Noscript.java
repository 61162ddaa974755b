/*
 * Renders the fallback block shown without JavaScript: a localized warning, the given message as
 * an escaped h1, and a plain chapter link list built by TocListBuilder from the same book view.
 */
package com.zensario.book.viewer2;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.BookExport;
import com.zensario.html.Html;

/**
 * Content rendered when JavaScript is disabled.
 */
public class Noscript extends Html {

    private BookExport bookView;
    private String message;

    public Noscript(BookExport bookView, String message) {
        this.bookView = bookView;
        this.message = message;
    }

    @Override
    public final void render(HtmlBuilder out) {
        out.openTag("div");

        out.openTag("div", "class", "r_warning").localizedText("label.javascript_disabled").openTag("/div");

        out.openTag("h1");
        // The message is HTML-escaped here, while the TOC markup below is appended unescaped.
        out.appendEscapedHtml(message);
        out.openTag("/h1");

        out.appendText(new TocListBuilder(bookView).toString());

        out.openTag("/div");
    }

}
