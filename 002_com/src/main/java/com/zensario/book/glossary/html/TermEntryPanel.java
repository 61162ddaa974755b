/*
 * Renders every entry of one term, showing its language, name and description with edit and remove
 * links, then a link to add a translation. getTermEntries sets the order. The panel itself serves
 * as the Comparator, ranking entries by the position AppUtils.indexOfLocale gives their locales.
 */
package com.zensario.book.glossary.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.TermEntry;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own comparator, ordering term entries by AppUtils language index.
 */
public class TermEntryPanel extends WebComponent implements Comparator {

    private Term term;
    private Locale locale;


    public TermEntryPanel(Term term, Locale locale) {
        this.term = term;
        this.locale = locale;
    }


    @Override
    public String getText() {
        HtmlBuilder buffer = new HtmlBuilder();

        buffer.openTag("div", "id", "term_panel", "data-term-id", this.term.getId());
        {
            List termEntries = getTermEntries();
            for (Iterator iterator = termEntries.iterator(); iterator.hasNext();) {
                TermEntry termEntry = (TermEntry) iterator.next();

                // The entry id serves both as the element id and, below, in the edit URL.
                buffer.openTag("div", "id", termEntry.getId(), "class", "term_entry");
                {
                    String termEntryId = termEntry.getId();

                    buffer.openTag("dl");
                    {
                        buffer.openTag("dt").appendMessage("label.language");
                        // getDisplayName() with no argument names the language in the JVM's
                        // default display locale, not the panel's locale.
                        buffer.openTag("dd").openTag("strong").appendEscaped(termEntry.getLocale().getDisplayName()).openTag("/strong");

                        buffer.openTag("dt").appendMessage("label.name");
                        buffer.openTag("dd").appendEscaped(termEntry.getName());

                        buffer.openTag("dt").appendMessage("label.description");
                        buffer.openTag("dd").appendEscaped(termEntry.getDescription());
                    }
                    buffer.openTag("/dl");

                    buffer.openTag("div", "class", "buttons");
                    {
                        StringBuilder href = new StringBuilder();
                        // For an entry with id e3 this yields "/!#/r/term_entry/update/e3".
                        href.append("/!#/r/term_entry/update/").append(termEntryId);

                        buffer.openTag("a", "href", href.toString()).appendMessage("label.edit").openTag("/a");
                        buffer.openTag("a", "href", "#", "class", "remove").appendMessage("label.remove").openTag("/a");
                    }
                    buffer.openTag("/div");
                }
                buffer.openTag("/div");
            }

            buffer.openTag("div", "class", "buttons");
            {
                StringBuilder href = new StringBuilder();
                // This link is keyed by the term id and is rendered even when the term has no
                // entries.
                href.append("/!#/r/term_entry/add_translation/").append(this.term.getId());
                buffer.openTag("a", "href", href.toString()).appendMessage("label.add_translation").openTag("/a");
            }
            buffer.openTag("/div");
        }
        buffer.openTag("/div");

        return buffer.toString();
    }


    // the entry for the current locale comes first, the others follow sorted by language
    private List getTermEntries() {
        List results = new ArrayList();

        // Null when the term has no entry in this locale, and then no entry is moved to the front.
        TermEntry currentTermEntry = this.term.getTermEntry(locale);

        for (Iterator iterator = this.term.getTermEntries().iterator(); iterator.hasNext();) {
            TermEntry termEntry = (TermEntry) iterator.next();

            // The current entry is excluded by identity so it is not listed twice once it is
            // inserted at index 0.
            if ((null != termEntry) && (currentTermEntry != termEntry)) {
                results.add(termEntry);
            }
        }

        // Sorting happens before the insert so the current entry stays first whatever its language
        // index.
        Collections.sort(results, this);

        if (null != currentTermEntry) {
            results.add(0, currentTermEntry);
        }

        return results;
    }


    @Override
    public int compare(Object o1, Object o2) {
        TermEntry termEntry1 = (TermEntry) o1;
        TermEntry termEntry2 = (TermEntry) o2;

        return compareLocales(termEntry1, termEntry2);
    }


    private static int compareLocales(TermEntry termEntry1, TermEntry termEntry2) {
        // Only the sign matters: indexes 2 and 5 give -3, so the first entry sorts earlier.
        return AppUtils.indexOfLocale(termEntry1.getLocale()) - AppUtils.indexOfLocale(termEntry2.getLocale());
    }
}
