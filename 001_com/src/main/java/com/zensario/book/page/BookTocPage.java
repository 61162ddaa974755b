/*
 * Builds a grid of table-of-contents panels for one book: one panel per part, plus one shared
 * appendix group. init loads the book from the page source. getCustomHtml returns an error block
 * only when the book is missing, and null otherwise so that the grid renders. updatePaths first
 * groups the exported chapters into an insertion-ordered map keyed by TocGroupKey. It then filters
 * the groups by id against the include and exclude sets and adds one ListPanel2 per kept group.
 * Ordinary chapters outside any part are not listed.
 */
package com.zensario.book.page;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BookTocPage extends GridPage
{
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
    protected final String getCustomHtml ()
    {
        if (book == null)
            return errorHtml("UNKNOWN_BOOK");
        return null;
    }

    @Override
    protected final void updatePaths ()
    {
        final var include = getIncludeSet();
        final var exclude = getExcludeSet();
        boolean part = false;
        boolean appendixPart = false;
        boolean appendixGroup = false;
        // LinkedHashMap keeps groups in the order their first chapter appears, so the panels
        // follow book order.
        Map<TocGroupKey, List<Chapter>> groups = new LinkedHashMap<>();
        // Points at the list of the most recently opened group. Part members and later appendices
        // are appended to it.
        List<Chapter> current = null;
        for (final var chapter : book.getChapters())
        {
            if (!chapter.isExportedToWeb())
                continue;
            if (chapter.isPart())
            {
                part = true;
                appendixPart = chapter.isAppendixPart();
                current = new ArrayList<>();
                // The part's id becomes the group id that the include and exclude sets are matched
                // against.
                groups.put(new TocGroupKey(chapter.getId(), chapter.getEscapedTitle(EscapeMode.MD)), current);
            }
            else if (chapter.isAppendix())
            {
                // Inside an appendix part, appendices join that part's group. The first appendix
                // anywhere else opens the single appendix group. Later appendices go to whatever
                // group current holds at that moment.
                if (part && appendixPart)
                    current.add(chapter);
                else if (!appendixGroup)
                {
                    part = false;
                    appendixGroup = true;
                    current = new ArrayList<>();
                    current.add(chapter);
                    // The fixed id "appendix" lets include and exclude sets name this group; its
                    // title is localized for the current locale.
                    groups.put(new TocGroupKey("appendix", I18n.translateCurrent("label.appendix")), current);
                }
                else
                    current.add(chapter);
            }
            else
            {
                // Inside a part, ordinary chapters join the part's group and back matter is
                // dropped. An always-top chapter ends the part without being listed.
                if (part && !chapter.isAlwaysTop())
                {
                    if (!chapter.isBackMatter())
                        current.add(chapter);
                }
                else if (chapter.isAlwaysTop())
                    part = false;
            }
        }
        for (final var entry : groups.entrySet())
        {
            final var group = entry.getKey();
            // A null include set admits every group, while a non-null one admits only the ids it
            // lists. Exclusion is checked afterwards.
            if (include != null && !include.contains(group.id))
                continue;
            if (exclude != null && exclude.contains(group.id))
                continue;
            final ListPanel2 panel = new ListPanel2(entry.getKey().title, isOrdered());
            for (final var chapter : entry.getValue())
            {
                panel.addChapter(chapter);
            }
            addPanel(panel);
        }
    }

    @Override
    protected final String getTitle ()
    {
        String title = super.getTitle();
        if (title == null)
            title = book.getEscapedTitle(EscapeMode.MD);
        return title;
    }
}
