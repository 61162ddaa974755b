/*
 * Renders a book's chapters as a nested list for the web. init resolves the book from the page
 * source, and prepare marks that book visible in the help manager. render walks the chapters in
 * book order and uses two flags to decide whether each chapter becomes a top-level entry or a
 * child of the part before it. When no book is found, prepare does nothing and render returns an
 * error block.
 */
package com.zensario.book.page;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;

final public class BookChapterListPage extends BasePage2
{
    /**
     * Stays null when the source is absent or names no book; prepare and render test it before any
     * use.
     */
    private Book book;

    @Override
    protected final void init ()
    {
        final var id = getSource();
        if (id != null)
            book = BookRepository.findBook(id);
    }

    @Override
    protected final void prepare (final HelpManager helpManager)
    {
        if (book == null)
            return;
        helpManager.setVisible(book, isNotWebViewer());
    }

    @Override
    final String render ()
    {
        if (book == null)
            return errorHtml("UNKNOWN_BOOK");
        final var panel = newListPanel();
        // part is true while chapters follow a part heading. appendixPart records whether that
        // part is an appendix part, so appendices nest only under such a part.
        boolean part = false;
        boolean appendixPart = false;
        for (final var c : book.getChapters())
        {
            if (!c.isExportedToWeb())
                continue;
            if (!c.getType().supportWeb())
                continue;
            if (c.isPart())
            {
                part = true;
                appendixPart = c.isAppendixPart();
                panel.addChapter(c);
            }
            else if (c.isAlwaysTop())
            {
                // An always-top chapter closes any open part, so the ordinary chapters after it
                // return to the top level.
                part = false;
                appendixPart = false;
                panel.addChapter(c);
            }
            else if (c.isAppendix())
            {
                // Example: after an appendix part A, appendix X is nested under A. After an
                // ordinary part, X becomes a top-level entry and ends the part.
                if (appendixPart)
                    panel.addChild(c);
                else
                {
                    part = false;
                    panel.addChapter(c);
                }
            }
            else if (c.isBackMatter())
            {
                part = false;
                appendixPart = false;
                panel.addChapter(c);
            }
            else if (part)
                panel.addChild(c);
            else
                panel.addChapter(c);
        }
        return render(panel);
    }

    @Override
    protected final String getTitle ()
    {
        // Uses the book title escaped for markdown only when the base class supplies no title.
        String title = super.getTitle();
        if (title == null)
            title = book.getEscapedTitle(EscapeMode.MD);
        return title;
    }
}
