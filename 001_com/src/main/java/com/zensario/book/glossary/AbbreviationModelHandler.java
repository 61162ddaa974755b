/*
 * Builds one option per abbreviation set, with the set's name as label and its ID as value, in the
 * R_NAME order that Abbreviation.findAll returns.
 */
package com.zensario.book.glossary;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves abbreviation sets as {@literal label : value} model.
 */
public class AbbreviationModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List<LocalizedText> getItems() {
    List<LocalizedText> options = new ArrayList<>();
    List<Abbreviation> sets = Abbreviation.findAll();
    for (Abbreviation abbreviation : sets) {
      options.add(newOption(abbreviation.getName(), abbreviation.getId()));
    }
    return options;
  }

}
