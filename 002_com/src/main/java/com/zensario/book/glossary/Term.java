/*
 * Groups the translations of one concept as TermEntry objects, keyed by the lower-cased locale
 * string so a term holds at most one entry per locale. GlossaryCache attaches entries at load and
 * when adding them, and deletes the term once removing an entry leaves none.
 */
package com.zensario.book.glossary;

import com.zensario.base.RequestContext;
import com.zensario.model.VersionedModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Term extends VersionedModel {

    @SuppressWarnings({"FieldCanBeLocal", "Unused"})
    private static final long serialVersionUID = 5935002815817089165L;
    private Map termEntries;

    public Term() {
        termEntries = new HashMap();
    }

    /**
     * Reports whether any entry remains; GlossaryCache.deleteTermEntry deletes the term when this
     * is false.
     */
    public final boolean applyCreateHook() {
        if (termEntries.isEmpty())
            return false;
        return true;
    }

    public List getTermEntries() {
        return new ArrayList(termEntries.values());
    }

    /**
     * Falls back from the requested locale to the request's locale, then to en_us, then to
     * whichever entry the HashMap yields first; for example de_DE looks up the key de_de.
     */
    public final TermEntry getTermEntry(Locale locale) {
        if (termEntries.isEmpty())
            return null;
        TermEntry termEntry1 = (TermEntry) termEntries.get(locale.toString().toLowerCase());
        if (termEntry1 == null) {
            termEntry1 = (TermEntry) termEntries.get(RequestContext.getLocale().toString().toLowerCase());
            if (termEntry1 == null)
                termEntry1 = (TermEntry) termEntries.get(Locale.US.toString().toLowerCase());
        }
        if (termEntry1 == null) {
            java.util.Iterator iterator = termEntries.values().iterator();
            if (iterator.hasNext())
                termEntry1 = (TermEntry) iterator.next();
        }
        return termEntry1;
    }

    private TermEntry setValue(String id) {
        TermEntry entry;
        for (Iterator iterator = termEntries.values().iterator(); iterator.hasNext(); ) {
            entry = (TermEntry) iterator.next();
            if (id.equals(entry.getId()))
                return entry;
        }

        return null;
    }

    /**
     * Also sets the entry's back reference and its TERM_ID attribute.
     */
    public final void addTermEntry(TermEntry entry) {
        termEntries.put(localeKey(entry.getLocale()), entry);
        entry.setTerm(this);
    }

    public final void removeTermEntry(TermEntry entry) {
        termEntries.remove(localeKey(entry.getLocale()));
    }

    private static String localeKey(Locale locale) {
        return locale.toString().toLowerCase();
    }
}
