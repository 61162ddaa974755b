/*
 * Offers the current user's glossary sets from GlossaryCache as options, with the name as label
 * and the ID as value.
 */
package com.zensario.book.glossary;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves glossary sets of current user as {@literal label : value} model.
 */
public class GlossaryModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List<LocalizedText> getItems() {
    List<LocalizedText> options = new ArrayList<>();
    List<Glossary> sets = GlossaryCache.getInstance().getGlossaries(RequestContext.getCurrentUser());
    // getGlossaries returns a new list, so this sort by Glossary.compareTo (case-insensitive name)
    // leaves the cache alone.
    Collections.sort(sets);
    for (Glossary glossary : sets) {
      options.add(newOption(glossary.getName(), glossary.getId()));
    }
    return options;
  }

}
