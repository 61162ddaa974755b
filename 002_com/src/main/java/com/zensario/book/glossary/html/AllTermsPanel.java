/*
 * Renders an HTML list of every term in the shared glossary cache that has an entry in the given
 * locale, sorted by entry name, and gives each term add and remove links. getText builds the
 * markup. It takes the entries from getTermEntries and each item's CSS classes from cssClassesFor,
 * which marks the selected term and any term the given glossary already holds.
 */
package com.zensario.book.glossary.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.TermEntry;
import com.zensario.book.glossary.TermEntryNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AllTermsPanel extends WebComponent {

    /**
     * May be null, in which case no term is marked already_added.
     */
    private Glossary glossary;
    private Term selectedTerm;
    private Locale locale;


    public AllTermsPanel(Glossary glossary, Term selectedTerm, Locale locale) {
        this.glossary = glossary;
        this.selectedTerm = selectedTerm;
        this.locale = locale;
    }


    @Override
    public String getText() {
        HtmlBuilder buffer = new HtmlBuilder();
        buffer.openTag("div", "id", "all_terms");
        {
            buffer.openTag("h1").appendMessage("label.all_terms").openTag("/h1");
            buffer.openTag("ul");
            {
                // The cast is needed because getTermEntries returns a raw List.
                for (TermEntry termEntry : (List<TermEntry>) getTermEntries()) {
                    Term term = termEntry.getTerm();

                    // The list item id is the term id rather than the entry id, and the class
                    // value may be null when no class applies.
                    buffer.openTag("li", "id", term.getId(), "class", cssClassesFor(term)).appendEscaped(termEntry.getName());
                    buffer.openTag("span");
                    {
                        buffer.openTag("a", "href", "#", "class", "add_term_to_glossary").appendMessage("label.add_term_to_glossary").openTag("/a");

                        buffer.openTag("a", "href", "#", "class", "remove").appendMessage("label.remove").openTag("/a");
                    }
                    buffer.openTag("/span");
                }
            }
            buffer.openTag("/ul");
        }
        buffer.openTag("/div");

        return buffer.toString();
    }


    /**
     * A term with no entry in the panel's locale is skipped rather than listed, so there is at
     * most one entry per term, ordered by TermEntryNameComparator.
     */
    private List getTermEntries() {
        List results = new ArrayList();

        GlossaryCache glossaryCache = GlossaryCache.getInstance();
        List terms = glossaryCache.getTerms();

        for (Iterator iterator = terms.iterator(); iterator.hasNext();) {
            Term term = (Term) iterator.next();

            TermEntry termEntry = term.getTermEntry(locale);
            if (null != termEntry) {
                results.add(termEntry);
            }
        }

        Collections.sort(results, new TermEntryNameComparator());
        return results;
    }


    private String cssClassesFor(Term term) {
        String result = null;

        // This is an identity comparison, so the selected term must be the same instance the cache
        // returned.
        if (term == selectedTerm) {
            result= "selected";
        }

        // A selected term that is also in the glossary gets "selected already_added", and a term
        // that is neither gets null.
        if (null != glossary && glossary.hasTerm(term)) {
            if (null == result) {
                result = "already_added";
            } else {
                result = result + " already_added";
            }
        }

        return result;
    }
}
