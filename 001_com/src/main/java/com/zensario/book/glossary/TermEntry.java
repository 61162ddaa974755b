/*
 * Stores one localized version of a term: its locale, name, description and the Term it belongs
 * to. Besides plain accessors it renders the entry as JSON, reads the term's group, and lists the
 * locales that sibling entries already use.
 */
package com.zensario.book.glossary;

import com.zensario.json.JsonObject;
import com.zensario.model.Model;

import java.util.Collection;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * This class holds term entity represents single localized term in database.
 */
public class TermEntry extends Model implements Named {

  private static final long serialVersionUID = 3857104923411429258L;

  private Locale locale;
  private String name;
  private String description;
  private Term term;

  /**
   * Retrieves locale of term.
   *
   * @return locale of this term
   */
  public Locale getLocale() {
    return locale;
  }

  public final void setLocale(Locale locale) {
    this.locale = locale;
  }

  @Override
  public String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  /**
   * A blank description gives an empty array; otherwise there is one value per line.
   */
  public String[] getDescriptionValues() {
    if (StringUtils.isBlank(description)) {
      return new String[0];
    }
    return description.split("\n");
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  /**
   * Retrieves the localized term represented by this entity.
   *
   * @return entity's term
   */
  public Term getTerm() {
    return term;
  }

  /**
   * Relates term to this entity.
   *
   * @param term term to relate
   */
  public final void setTerm(Term term) {
    // Also records the term's ID as the TERM_ID attribute, so the term must have its ID before
    // this call.
    this.term = term;
    setAttribute("TERM_ID", term.getId());
  }

  /**
   * Joins with ";" the locales of the term's other persistent entries. For example, siblings in de
   * and fr give "de;fr". Returns null when there is no term, when this persistent entry is the
   * only one, or when no sibling qualifies.
   */
  public String getLocalesToExclude() {
    Term term = getTerm();
    if (term == null) {
      return null;
    }
    Collection<TermEntry> termEntries = term.getTermEntries();
    boolean single = termEntries.size() == 1;
    if (single && isPersistent()) {
      return null;
    }

    String locales = null;
    for (TermEntry termEntry : termEntries) {
      if (termEntry == this || !termEntry.isPersistent()) {
        continue;
      }
      if (locales == null) {
        locales = termEntry.getLocale().toString();
      } else {
        locales += (";" + termEntry.getLocale().toString());
      }
    }
    return locales;
  }

  public final JsonObject toJson() {
    JsonObject json = new JsonObject();
    // The "id" is the term's ID, not this entry's, so a term must be set.
    json.put("id", getTerm().getId());
    json.put("name", getName());
    json.put("description", getDescription());
    return json;
  }

  public String getGroupId() {
    Term term = getTerm();
    if (term != null) {
      // The group belongs to the term, so all locales of a term share it.
      return term.getStringAttribute("R_GROUP_ID");
    }
    return null;
  }

}
