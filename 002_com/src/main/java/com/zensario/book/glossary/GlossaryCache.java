/*
 * Keeps every glossary, term and term entry in id-keyed maps so lookups avoid the database, and
 * pairs in-memory changes with the matching EntityDao writes. The single instance loads all rows
 * on the first getInstance call. load reads glossaries and terms first, then resolves GlossaryTerm
 * links into each glossary's term list, then attaches entries to their terms through the TERM_ID
 * attribute. Deletions clear the maps, then remove dependent link and entry rows before the owning
 * row.
 */
package com.zensario.book.glossary;

import com.zensario.base.domain.User;
import com.zensario.base.RequestContext;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class GlossaryCache {

    private static GlossaryCache instance = new GlossaryCache();
    private Map glossaries;
    private Map terms;
    private Map termEntries;

    private GlossaryCache() {
    }

    /**
     * Synchronized so only one caller runs load; a null glossaries map, as set by clear, makes the
     * next call reload everything.
     */
    public static synchronized GlossaryCache getInstance() {
        if (instance.glossaries == null) {
            instance.load();
        }
        return instance;
    }

    public final void saveGlossary(Glossary glossary) {
        glossary.save2();
        glossaries.put(glossary.getId(), glossary);
    }

    public final void deleteGlossary(Glossary glossary) {
        glossaries.remove(glossary.getId());
        EntityDao.deleteWhere(GlossaryTerm.class, WhereCondition.of(new String[]{"GLOSSARY_ID", glossary.getId()}));
        glossary.delete();
    }

    public final Glossary getGlossary(String aId) {
        if (aId == null)
            return null;
        return (Glossary) glossaries.get(aId);
    }

    public final List getGlossaries() {
        return new ArrayList(glossaries.values());
    }

    /**
     * A null term means a new term: it is saved first so it has an id before addTermEntry stores
     * that id as the entry's TERM_ID attribute, which the entry then carries when saved. The
     * entry's locale must be set, since it is the key inside the term, and an entry with the same
     * locale replaces the earlier one there.
     */
    public final void addTermEntry(Term term, TermEntry termEntry) {
        if (term == null) {
            term = new Term();
            term.save2();
            terms.put(term.getId(), term);
        }
        term.addTermEntry(termEntry);
        termEntry.save2();
        termEntries.put(termEntry.getId(), termEntry);
    }

    /**
     * In-memory references go first, then link rows and entry rows matched by the same TERM_ID
     * condition, and the term row last.
     */
    public final void deleteTerm(Term term) {
        terms.remove(term.getId());
        for (Iterator iterator = glossaries.values().iterator(); iterator.hasNext(); ) {
            Glossary glossary = (Glossary) iterator.next();
            if (glossary.containsTerm(term))
                glossary.removeTerm(term);
        }

        for (Iterator iterator1 = term.getTermEntries().iterator(); iterator1.hasNext(); )
            termEntries.remove(((TermEntry) iterator1.next()).getId());

        WhereCondition whereCondition = WhereCondition.of(new String[]{"TERM_ID", term.getId()});
        EntityDao.deleteWhere(GlossaryTerm.class, whereCondition);
        EntityDao.deleteWhere(TermEntry.class, whereCondition);
        term.delete();
    }

    public final Term getTerm(String aId) {
        return (Term) terms.get(aId);
    }

    public final List getTerms() {
        return new ArrayList(terms.values());
    }

    /**
     * An unknown glossary id does nothing; an unknown term id yields null, which Glossary.addTerm
     * ignores.
     */
    public final void addTermToGlossary(String glossaryId, String termId) {
        Glossary glossary = getGlossary(glossaryId);
        if (glossary != null)
            glossary.addTerm(getTerm(termId));
    }

    public final void removeTermFromGlossary(String glossaryId, String termId) {
        Glossary glossary = getGlossary(glossaryId);
        if (glossary != null)
            glossary.removeTerm(getTerm(termId));
    }

    public final TermEntry getTermEntry(String aId) {
        return (TermEntry) termEntries.get(aId);
    }

    /**
     * aId must name a cached entry. Once the entry is gone, a term left with no entries
     * (applyCreateHook false) is deleted as a whole.
     */
    public final void deleteTermEntry(String aId) {
        TermEntry entry = getTermEntry(aId);
        Term term = entry.getTerm();
        term.removeTermEntry(entry);
        entry.delete();
        if (!term.applyCreateHook())
            deleteTerm(term);
        termEntries.remove(aId);
    }

    /**
     * A non-blank glossary_locale preference, such as "de", becomes a language-only Locale;
     * otherwise the user's own locale is used.
     */
    public static Locale getUserLocale() {
        User user = RequestContext.getUser();
        String p = user.getPreference("glossary_locale");
        if (StringUtils.isNotBlank(p))
            return new Locale(p);
        return user.getLocale();
    }

    private void clear() {
        glossaries = null;
        terms = null;
        termEntries = null;
    }

    private void load() {
        glossaries = new HashMap();
        Glossary glossary;
        for (Iterator iterator = EntityDao.findAll(Glossary.class).iterator(); iterator.hasNext(); glossaries.put(glossary.getId(), glossary))
            glossary = (Glossary) iterator.next();

        terms = new HashMap();
        Term term;
        for (Iterator iterator1 = EntityDao.findAll(Term.class).iterator(); iterator1.hasNext(); terms.put(term.getId(), term))
            term = (Term) iterator1.next();

        Map map = new HashMap();
        List list;
        for (Iterator iterator2 = EntityDao.findAll(GlossaryTerm.class).iterator(); iterator2.hasNext(); ) {
            GlossaryTerm glossaryTerm = (GlossaryTerm) iterator2.next();
            list = (List) map.get(glossaryTerm.getGlossaryId());
            if (list == null) {
                list = new ArrayList();
                map.put(glossaryTerm.getGlossaryId(), list);
            }
            list.add(getTerm(glossaryTerm.getTermId()));
        }

        for (Iterator iterator3 = map.entrySet().iterator(); iterator3.hasNext();) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iterator3.next();
            Glossary glossary1 = getGlossary((String) entry.getKey());
            glossary1.mergeRevisionRecords((List) entry.getValue());
        }

        termEntries = new HashMap();
        TermEntry termEntry;
        // Entries whose TERM_ID matches no loaded term are left out of termEntries.
        for (Iterator iterator4 = EntityDao.findAll(TermEntry.class).iterator(); iterator4.hasNext();) {
            termEntry = (TermEntry) iterator4.next();
            Term term1 = (Term) terms.get(termEntry.getAttribute("TERM_ID"));
            if (term1 != null) {
                term1.addTermEntry(termEntry);
                termEntries.put(termEntry.getId(), termEntry);
            }
        }
    }
}
