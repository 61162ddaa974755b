/*
 * Holds a glossary set with access control and a term list that is filled from outside through
 * mergeRevisionRecords and changed by addTerm and removeTerm. Those two update the in-memory list
 * and the GlossaryTerm link rows together. getTerms and getSortedTermEntries read from the list,
 * and compareTo orders sets by name.
 */
package com.zensario.book.glossary;

import com.zensario.model.AccessModel;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Glossary extends AccessModel implements Comparable {

  private static final long serialVersionUID = -192459372661631676L;

  private String name;
  private String description;
  private TermType type;
  private List<Term> terms;

  public String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public TermType getType() {
    return type;
  }

  public final void setType(TermType type) {
    this.type = type;
  }

  /**
   * Returns a copy, so callers can sort or change the result without touching the set's list.
   */
  public List<Term> getTerms() {
    if (terms == null) {
      return Collections.emptyList();
    }
    return new ArrayList<>(terms);
  }

  /**
   * Replaces the term list as a whole; the given list is kept as it is, not copied.
   */
  final void mergeRevisionRecords(final List<Term> terms) {
    this.terms = terms;
  }

  /**
   * Relates glossary to term.
   *
   * @param term term to add
   */
  final synchronized void addTerm(Term term) {
    if (term == null) {
      return;
    }
    if (terms == null) {
      terms = new ArrayList<>();
    } else {
      // A term with an ID already in the list is skipped, so neither the list nor the link table
      // gets a duplicate.
      for (Term newTerm : terms) {
        if (newTerm.getId().equals(term.getId())) {
          return;
        }
      }
    }
    terms.add(term);
    GlossaryTerm glossaryTerm = new GlossaryTerm(getId(), term.getId());
    glossaryTerm.insert();
  }

  final void removeTerm(Term term) {
    if (term == null) {
      return;
    }
    Condition condition
            = Condition.fromPairs("R_GLOSSARY_ID", getId(), "R_TERM_ID",
                    term.getId());
    ModelDao.deleteWhere(GlossaryTerm.class, condition);
    if (terms != null) {
      terms.remove(term);
    }
  }

  public final boolean hasTerm(Term term) {
    if (terms == null) {
      return false;
    }
    // Uses the term's equals, unlike addTerm, which matches on ID.
    return terms.contains(term);
  }

  public final List<TermEntry> getSortedTermEntries(Locale locale) {
    List<TermEntry> termEntries = new ArrayList<>();
    List<Term> terms = getTerms();
    for (Term term : terms) {
      // Each entry comes from Term.getTermEntry, which falls back to other locales when the
      // requested one is missing.
      TermEntry termEntry = term.getTermEntry(locale);
      termEntries.add(termEntry);
    }
    Collections.sort(termEntries, new TermEntryComparator());
    return termEntries;
  }

  @Override
  public int compareTo(Object o) {
    Glossary other = (Glossary) o;
    // Case-insensitive, so "alpha" and "Alpha" compare as equal.
    return name.compareToIgnoreCase(other.name);
  }

}
