package com.zensario.book.glossary;

import com.zensario.base.RequestContext;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.Model;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A term represents single term in a glossary set. Each term can have several term entities that
 * represent the term in their own locale.
 */
public class Term extends Model implements Named {

  private static final long serialVersionUID = 5935002815817089165L;

  private TermType type;
  private String json;
  /**
   * Keyed by the lowercased locale string, e.g. Locale.US gives "en_us"; at most one entry per
   * locale.
   */
  private Map<String, TermEntry> termEntries;

  public Term() {
    super();
    termEntries = new HashMap<>();
  }

  @Override
  public String getName() {
    JsonObject jsonObject = getJson();
    return jsonObject.getString("name");
  }

  public TermType getType() {
    return type;
  }

  public final void setType(TermType type) {
    this.type = type;
  }

  public final boolean hasTermEntries() {
    if (termEntries.isEmpty()) {
      return false;
    }
    return true;
  }

  /**
   * Retrieves all term entities that represents term.
   *
   * @return list of term entities
   */
  public List<TermEntry> getTermEntries() {
    return new ArrayList<>(termEntries.values());
  }

  /**
   * Retrieves localized term entity for <code>locale</code>.
   *
   * @param locale locale used for select the term entity
   * @return term entity
   */
  public final TermEntry getTermEntry(Locale locale) {
    // Returns null only when the term has no entries at all.
    if (termEntries.isEmpty()) {
      return null;
    }
    TermEntry termEntry = termEntries.get(locale.toString().toLowerCase());
    // Fallback order: request locale, numbering context locale, that context's book locale, its
    // chapter's book locale, en_US, then any entry.
    if (termEntry == null) {
      locale = RequestContext.getLocale();
      // The numbering context is only consulted when the request has no locale.
      if ((locale == null) && NumberingContext.isActive()) {
        NumberingContext context = NumberingContext.current();
        locale = context.getLocale();
        if (locale == null) {
          Book book = context.getBook();
          if (book != null) {
            locale = book.getLocale();
          } else {
            Chapter chapter = context.getChapter();
            if (chapter != null) {
              locale = chapter.getBook().getLocale();
            }
          }
        }
      }
      if (locale != null) {
        termEntry = termEntries.get(locale.toString().toLowerCase());
      }
      if (termEntry == null) {
        termEntry = termEntries.get(Locale.US.toString().toLowerCase());
      }
    }
    if (termEntry == null) {
      // Entries sit in a HashMap, so which entry is picked here is not defined.
      Iterator<TermEntry> iterator = termEntries.values().iterator();
      if (iterator.hasNext()) {
        termEntry = iterator.next();
      }
    }
    return termEntry;
  }

  /**
   * Localizes term entity and relates term to the entity.
   *
   * @param termEntry term to relate to
   */
  public final void addTermEntry(TermEntry termEntry) {
    // An entry with the same locale replaces the earlier one in the map.
    termEntries.put(termEntry.getLocale().toString().toLowerCase(), termEntry);
    termEntry.setTerm(this);
  }

  public final void removeTermEntry(TermEntry termEntry) {
    termEntries.remove(termEntry.getLocale().toString().toLowerCase());
  }

  /**
   * Parses the stored string on every call; edits to the returned object are kept only if passed
   * to setJson.
   */
  public JsonObject getJson() {
    JsonParser parser = new JsonParser(json);
    return (JsonObject) parser.parse();
  }

  public final void setJson(JsonObject json) {
    this.json = json.toJson();
  }

}
