package com.zensario.book.glossary;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides cached access to glossary sets and term entries. This class retrieves and caches all
 * glossary sets and term entries.
 */
public final class GlossaryCache {
  
  /**
   * The maps stay null until the first getInstance call loads everything.
   */
  private static GlossaryCache INSTANCE = new GlossaryCache();

  /**
   * Retrieves instance of this cache.
   *
   * @return instance of cache
   */
  public static synchronized GlossaryCache getInstance() {
    if (GlossaryCache.INSTANCE.glossaries == null) {
      GlossaryCache.INSTANCE.glossaries = new HashMap<>();
      // Untyped rows count as glossaries too; the same condition selects the terms.
      Condition condition = new Condition(LogicalOperator.OR);
      condition.addNotEqual("R_TYPE", TermType.ABBREVIATION);
      condition.addNull("R_TYPE");
      List<Glossary> glossaries = ModelDao.findAllWhere(Glossary.class, condition);
      for (Glossary glossary : glossaries) {
        GlossaryCache.INSTANCE.glossaries.put(glossary.getId(), glossary);
      }

      GlossaryCache.INSTANCE.terms = new HashMap<>();
      List<Term> terms = ModelDao.findAllWhere(Term.class, condition);
      for (Term term : terms) {
        GlossaryCache.INSTANCE.terms.put(term.getId(), term);
      }

      Map<String, List<Term>> glossaryTerms = new HashMap<>();
      List<GlossaryTerm> glossaryTermList = ModelDao.findAll(GlossaryTerm.class);
      for (GlossaryTerm glossaryTerm : glossaryTermList) {
        // Links to glossaries that were not loaded, such as abbreviation sets, are skipped.
        if (GlossaryCache.INSTANCE.glossaries.containsKey(glossaryTerm.getGlossaryId())) {
          List<Term> termList = glossaryTerms.get(glossaryTerm.getGlossaryId());
          if (termList == null) {
            termList = new ArrayList<>();
            glossaryTerms.put(glossaryTerm.getGlossaryId(), termList);
          }
          Term term = GlossaryCache.INSTANCE.getTerm(glossaryTerm.getTermId());
          termList.add(term);
        }
      }
      Set<Map.Entry<String, List<Term>>> entrySet = glossaryTerms.entrySet();
      for (Map.Entry<String, List<Term>> entry : entrySet) {
        Glossary glossary = GlossaryCache.INSTANCE.getGlossary(entry.getKey());
        // A glossary with no links keeps a null term list, which its getTerms reports as empty.
        glossary.mergeRevisionRecords(entry.getValue());
      }

      GlossaryCache.INSTANCE.termEntries = new HashMap<>();
      List<TermEntry> entries = ModelDao.findAll(TermEntry.class);
      for (TermEntry entry : entries) {
        // Entries whose term was not loaded are neither attached nor cached.
        Term term = GlossaryCache.INSTANCE.terms.get(entry.getAttribute("R_TERM_ID"));
        if (term != null) {
          term.addTermEntry(entry);
          GlossaryCache.INSTANCE.termEntries.put(entry.getId(), entry);
        }
      }
    }
    return INSTANCE;
  }

  private Map<String, Glossary> glossaries;
  private Map<String, Term> terms;
  private Map<String, TermEntry> termEntries;

  private GlossaryCache() {
  }

  /**
   * Adds Glossary entity to database and puts one to cache.
   *
   * @param glossary glossary to add
   */
  public final void addGlossary(Glossary glossary) {
    // The type is always set to GLOSSARY, and the glossary is saved before it is cached by ID.
    glossary.setType(TermType.GLOSSARY);
    glossary.save();
    glossaries.put(glossary.getId(), glossary);
  }

  /**
   * Removes glossary entity from database and evicts one from cache.
   *
   * @param glossary glossary to remove
   */
  public final void removeGlossary(Glossary glossary) {
    // Evicts from the cache, then deletes the link rows before the glossary row.
    glossaries.remove(glossary.getId());
    ModelDao.deleteWhere(GlossaryTerm.class,
            Condition.fromPairs("R_GLOSSARY_ID", glossary.getId()));
    glossary.delete();
  }

  /**
   * Retrieves glossary set from cache.
   *
   * @param id ID of glossary
   * @return glossary
   */
  public final Glossary getGlossary(String id) {
    if (id == null) {
      return null;
    }
    return glossaries.get(id);
  }

  /**
   * Retrieves glossary sets of user.
   *
   * @param user user whose glossaries to retrieve
   * @return list of glossaries
   */
  public final List<Glossary> getGlossaries(User user) {
    return new ArrayList<Glossary>(glossaries.values()).stream()
            .filter(glossary -> glossary.isOwnerOrCollaborator(user)).collect(Collectors.toList());
  }

  /**
   * Saves term entry to cache and if term was <code>null</code>, new one is created.
   *
   * @param term      term to add, can be <code>null</code>
   * @param termEntry term entry to save
   */
  public final void addTermEntry(Term term, TermEntry termEntry) {
    // A new GLOSSARY term is saved and cached first so that the entry can refer to its ID.
    if (term == null) {
      term = new Term();
      term.setType(TermType.GLOSSARY);
      term.save();
      addTerm(term);
    }
    // The term is attached before saving, so the entry is saved with the term's ID.
    term.addTermEntry(termEntry);
    termEntry.save();
    termEntries.put(termEntry.getId(), termEntry);
  }

  /**
   * Removes term from database and evicts it and its term entries from cache.
   *
   * @param term term to remove
   */
  public final void removeTerm(Term term) {
    // Unlinks the term from every cached glossary and evicts its entries, then deletes link and
    // entry rows before the term row.
    terms.remove(term.getId());
    for (Glossary glossary : glossaries.values()) {
      if (glossary.hasTerm(term)) {
        glossary.removeTerm(term);
      }
    }
    for (TermEntry termEntry : term.getTermEntries()) {
      termEntries.remove(termEntry.getId());
    }
    Condition condition = Condition.fromPairs("R_TERM_ID", term.getId());
    ModelDao.deleteWhere(GlossaryTerm.class, condition);
    ModelDao.deleteWhere(TermEntry.class, condition);
    term.delete();
  }

  /**
   * Retrieves term from cache.
   *
   * @param id term ID
   * @return term
   */
  public final Term getTerm(String id) {
    return terms.get(id);
  }

  /**
   * Retrieves all terms.
   *
   * @return list of terms
   */
  public final List<Term> getTerms() {
    return new ArrayList<Term>(terms.values());
  }

  /**
   * Adds term to cache without localized term entries.
   *
   * @param term term to add
   */
  public final void addTerm(Term term) {
    terms.put(term.getId(), term);
  }

  /**
   * Retrieves term entries for current locale.
   *
   * @return list of term entries
   * @see #getGlossaryLocale()
   */
  public final List<TermEntry> getTermEntries() {
    // Terms with no entry are skipped; the result is sorted by name ignoring case.
    Locale locale = GlossaryCache.getGlossaryLocale();
    List<TermEntry> termEntries = new ArrayList<>();
    for (Term term : GlossaryCache.getInstance().getTerms()) {
      TermEntry termEntry = term.getTermEntry(locale);
      if (termEntry == null) {
        continue;
      }
      termEntries.add(termEntry);
    }
    Collections.sort(termEntries, new TermEntryComparator());
    return termEntries;
  }

  /**
   * Relates term to glossary.
   *
   * @param glossaryId glossary's ID
   * @param termId     term ID
   * @return related term entry in current locale
   * @see #getGlossaryLocale()
   */
  public final TermEntry addTermToGlossary(String glossaryId, String termId) {
    Glossary glossary = getGlossary(glossaryId);
    if (glossary != null) {
      Term term = getTerm(termId);
      if (term == null) {
        return null;
      }
      glossary.addTerm(term);
      // Returns the term's entry in the glossary locale; null when the glossary is not cached.
      return term.getTermEntry(GlossaryCache.getGlossaryLocale());
    }
    return null;
  }

  /**
   * Removes relation of term with glossary.
   *
   * @param glossaryId glossary's ID
   * @param termId     term's ID
   */
  public final void removeTermFromGlossary(String glossaryId, String termId) {
    Glossary glossary = getGlossary(glossaryId);
    if (glossary != null) {
      glossary.removeTerm(getTerm(termId));
    }
  }

  /**
   * Retrieves term entry with ID.
   *
   * @param id term entry's ID
   * @return term entry
   */
  public final TermEntry getTermEntry(String id) {
    return termEntries.get(id);
  }

  /**
   * Deleting a term's last entry also removes the term.
   */
  public final void removeTermEntry(String termEntryId) {
    TermEntry termEntry = getTermEntry(termEntryId);
    Term term = termEntry.getTerm();
    term.removeTermEntry(termEntry);
    termEntry.delete();
    if (!term.hasTermEntries()) {
      removeTerm(term);
    }
    termEntries.remove(termEntryId);
  }

  /**
   * Retrieves glossary locale for current user. If the glossary locale preference is not set, user
   * locale is used.
   *
   * @return locale
   */
  public static Locale getGlossaryLocale() {
    // Needs a current user. The preference is read as a language code only, e.g. "de" gives new
    // Locale("de").
    User user = RequestContext.getCurrentUser();
    String glossaryLocale = user.getPreference("glossary_locale");
    if (StringUtils.isNotBlank(glossaryLocale)) {
      return new Locale(glossaryLocale);
    }
    return user.getLocale();
  }

}
