/*
 * Holds one locale's name and description for a Term, with a back reference set by
 * Term.addTermEntry; the TERM_ID attribute written there ties the persisted entry back to its term
 * at load.
 */
package com.zensario.book.glossary;

import com.zensario.model.VersionedModel;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class TermEntry extends VersionedModel {

    @SuppressWarnings({"FieldCanBeLocal", "Unused"})
    private static final long serialVersionUID = 3857104923411429258L;

    private Locale locale;
    private String name;
    private String description;
    private Term term;

    public Locale getLocale() {
        return locale;
    }

    public final void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public final void setValue(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Blank descriptions give an empty array; otherwise one element per line, e.g. "a\nb" gives
     * two, with trailing empty lines dropped by String.split.
     */
    public String[] getDescriptionValues() {
        if (StringUtils.isBlank(description))
            return new String[0];
        return description.split("\n");
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public Term getTerm() {
        return term;
    }

    public final void setTerm(Term term) {
        this.term = term;
        setAttribute("TERM_ID", term.getId());
    }

    /**
     * Joins with ';' the locales of the term's other persisted entries, e.g. "en_US;de", in
     * HashMap order; null when there is no term, no other persisted entry, or this is the term's
     * only entry and is persisted.
     */
    public String getLocalesToExclude() {
        Term term = getTerm();
        if (term == null)
            return null;
        List termEntries = term.getTermEntries();
        if (termEntries.size() == 1 && isPersistent())
            return null;
        String s = null;
        for (Iterator iterator = termEntries.iterator(); iterator.hasNext(); ) {
            TermEntry termEntry = (TermEntry) iterator.next();
            if (termEntry == this || !termEntry.isPersistent())
                continue;
            if (s == null) {
                s = termEntry.getLocale().toString();
                continue;
            }
            s += ";" + termEntry.getLocale().toString();
        }

        return s;
    }
}
