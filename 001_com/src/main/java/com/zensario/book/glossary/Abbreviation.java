/*
 * Loads abbreviation sets, which are GLOSSARY rows with R_TYPE set to ABBREVIATION, and their
 * terms through ModelDao. Static finders return sets sorted by R_NAME or all abbreviation terms,
 * and an instance loads its own terms through the R_GLOSSARY_TERM link table. delete removes those
 * link rows before the set itself.
 */
package com.zensario.book.glossary;

import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.TableName;

import java.util.List;

/**
 * Identifies term set as abbreviation. Note that actual abbreviations are listed in {@link Term}
 * table.
 */
@TableName(tableName = "GLOSSARY")
public class Abbreviation extends Model {

  private static final long serialVersionUID = -1961876591528708799L;

  private String name;
  private String description;
  private TermType type;
  private List<Term> terms;

  public static Abbreviation findById(String id) {
    return ModelDao.findById(Abbreviation.class, id);
  }

  /**
   * The element's "abbreviation" config text is used directly as the set ID.
   */
  public static Abbreviation findByChapterElement(ChapterElement element) {
    String id = element.getConfigText("abbreviation");
    return Abbreviation.findById(id);
  }

  /**
   * Retrieves all abbreviation sets.
   *
   * @return list of all abbreviation sets
   */
  public static List<Abbreviation> findAll() {
    Condition condition = Condition.fromPairs("R_TYPE", TermType.ABBREVIATION.toString());
    List<Abbreviation> terms
            = ModelDao.findAllSorted(Abbreviation.class, condition, new SortOrder("R_NAME"));
    return terms;
  }

  /**
   * Retrieves all abbreviation terms sorted by name.
   */
  public static List<Term> getAllTerms() {
    Condition condition = Condition.fromPairs("R_TYPE", TermType.ABBREVIATION.toString());
    List<Term> terms = ModelDao.findAllWhere(Term.class, condition);
    mergeRevisionRecords(terms);
    return terms;
  }

  /**
   * Sorts in place by the "name" string in each term's JSON, parsing the JSON again for every
   * comparison.
   */
  private static void mergeRevisionRecords(final List<Term> terms) {
    terms.sort((Term first, Term second)
            -> first.getJson().getString("name").compareTo(second.getJson().getString("name")));
  }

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

  public final void setType(TermType type) {
    this.type = type;
  }

  /**
   * Loads on the first call and then keeps the list, so link rows added or removed later are not
   * seen by this instance.
   */
  public List<Term> getTerms() {
    if (terms == null) {
      Condition condition = new Condition();
      // Selects terms whose R_ID appears as R_TERM_ID in link rows whose R_GLOSSARY_ID is this
      // set's ID.
      condition.addInTable("R_ID", "R_TERM_ID", "R_GLOSSARY_TERM",
              Condition.fromPairs("R_GLOSSARY_ID", getId()));
      terms = ModelDao.findAllWhere(Term.class, condition);
      mergeRevisionRecords(terms);
    }
    return terms;
  }

  /**
   * Compares IDs rather than object identity, so a separately loaded copy of a term still matches.
   */
  public final boolean containsTerm(Term term) {
    List<Term> terms = getTerms();
    for (Term t : terms) {
      if (t.getId().equals(term.getId())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void delete() {
    // Link rows go first so that no R_GLOSSARY_TERM row is left pointing at the deleted set.
    ModelDao.deleteWhere(GlossaryTerm.class, Condition.fromPairs("R_GLOSSARY_ID", getId()));
    super.delete();
  }

}
