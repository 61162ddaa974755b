/*
 * Renders a menu of documents from a comma-separated source list of book or chapter ids. prepare
 * marks the book behind each id visible. render emits a base item linking to this page's path,
 * then one item per id. A book match is preferred over a chapter match, and an id that matches
 * neither gets an inline error entry. An item is marked selected when its URL equals src.
 */
package com.zensario.book.page;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Chapter;

public final class DocumentListPage extends BasePage2
{
    /**
     * Compared with each item URL in appendItem by calling equals on it, so setSrc must supply it
     * before render.
     */
    private String src;

    @Override
    protected final void prepare (final HelpManager helpManager)
    {
        final var list = getSource();
        if (list == null)
            return;
        // Ids are split on commas only. "a,b" yields a and b, but "a, b" yields "a" and " b" with
        // the space kept.
        for (final var id : list.split(","))
        {
            var book = BookRepository.findBook(id);
            if (book == null)
            {
                // A chapter id contributes the book that owns it.
                final var chapter = Chapter.findChapter(id);
                if (chapter != null)
                    book = chapter.getBook();
            }
            if (book != null)
                helpManager.setVisible(book, isNotWebViewer());
        }
    }

    @Override
    final String render ()
    {
        final var list = getSource();
        if (list == null)
            return errorHtml("MISSING_PROPERTY(src)");
        final var html = new HtmlBuilder();
        html.openTag("ul", "class", "rabbitz_menu");
        // The "base" setting replaces the localized help-center label on the first item.
        var title = getSetting("base");
        if (title == null)
            title = I18n.translateCurrent("label.help_center");
        appendItem(html, title, getPagePath());
        for (final var id : list.split(","))
        {
            final var book = BookRepository.findBook(id);
            if (book != null)
            {
                appendItem(html, book.getTitle(), getContentUrl(book.getId()));
                continue;
            }
            final var chapter = Chapter.findChapter(id);
            if (chapter != null)
            {
                // Chapter titles are fetched with EscapeMode.FALSE, and appendItem then escapes
                // them for HTML like book titles.
                appendItem(html, chapter.getEscapedTitle(EscapeMode.FALSE), getContentUrl(chapter.getId()));
                continue;
            }
            // An unknown id shows inline as UNKNOWN_DOCUMENT(id), and the remaining ids are still
            // listed.
            html.openTag("li").openTag("code", "class", "rabbitz_error")
                    .appendText("UNKNOWN_DOCUMENT("+id+")")
                    .openTag("/code").openTag("/li");
        }
        html.openTag("/ul");
        return html.toString();
    }

    private void appendItem (final HtmlBuilder html, final String title, final String url)
    {
        html.openTag("li", "class", src.equals(url) ? "rabbitz_selected" : null)
            .openTag("a", "href", url).appendEscapedHtml(title).openTag("/a").openTag("/li");
    }

    final void setSrc (final String src)
    {
        this.src = src;
    }
}
