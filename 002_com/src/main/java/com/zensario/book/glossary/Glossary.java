/*
 * Holds a named glossary and an in-memory list of its terms, persisted through the VersionedModel
 * base. GlossaryCache fills the list at load via mergeRevisionRecords and adds terms via addTerm,
 * which also writes a GlossaryTerm link row. Glossaries sort by name ignoring case.
 */
package com.zensario.book.glossary;

import com.zensario.model.VersionedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Glossary extends VersionedModel implements Comparable {

    @SuppressWarnings({"FieldCanBeLocal", "Unused"})
    private static final long serialVersionUID = -192459372661631676L;

    private String name;
    private String description;
    private List terms;

    public String getName() {
        return name;
    }

    public final void setValue(String value) {
        name = value;
    }

    public String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns a copy so callers cannot change the stored list; with no list yet it returns an
     * empty list.
     */
    public List getTerms() {
        if (terms == null)
            return Collections.emptyList();
        return new ArrayList(terms);
    }

    final void mergeRevisionRecords(List terms) {
        this.terms = terms;
    }

    /**
     * A null term is ignored. Duplicates are not checked, so adding the same term twice lists it
     * twice and writes two link rows; the glossary's id must already exist for the link row.
     */
    final void addTerm(Term term) {
        if (term == null)
            return;
        if (terms == null)
            terms = new ArrayList();
        terms.add(term);
        new GlossaryTerm(getId(), term.getId()).create();
    }

    final void removeTerm(Term term) {
        if (term == null || terms == null)
            return;
        terms.remove(term);
    }

    public final boolean containsTerm(Term term) {
        if (terms == null)
            return false;
        return terms.contains(term);
    }

    /**
     * Picks each term's entry for the locale through Term.getTermEntry, then sorts those entries
     * by name ignoring case.
     */
    public final List getTermNames(Locale locale) {
        List list = new ArrayList();
        for (Iterator iterator = getTerms().iterator(); iterator.hasNext(); list.add(((Term) iterator.next()).getTermEntry(locale)));
        Collections.sort(list, new TermEntryNameComparator());
        return list;
    }

    private int compareNames(Glossary other) {
        return name.compareToIgnoreCase(other.name);
    }

    @Override
    public int compareTo(Object other) {
        return compareNames((Glossary) other);
    }
}
