package com.zensario.book.glossary;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves {@literal label : value} pairs for term groups visible to current user, preceded by an
 * empty choice.
 */
public class TermGroupModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List<LocalizedText> getItems() {
    List<LocalizedText> options = new ArrayList<>();
    // The first option has an empty value so that no group need be chosen; its label is a message
    // key.
    options.add(new LabelValue("label.choose_group", ""));
    List<TermGroup> groups = TermGroup.getGroups();
    groups.forEach((group) -> {
      options.add(newOption(group.getName(), group.getId()));
    });
    return options;
  }

}
