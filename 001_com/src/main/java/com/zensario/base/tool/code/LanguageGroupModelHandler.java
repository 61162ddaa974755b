/*
 * Builds the list of languages to choose from. The first entry is "label.none" with an empty
 * value. Then comes each Language in declaration order, labelled by its name, leaving out
 * JSP_DIRECTIVES.
 */
package com.zensario.base.tool.code;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class LanguageGroupModelHandler  extends AbstractGroupModelHandler {

  @Override
  public final List<LocalizedText> getItems() {
    List<LocalizedText> list = new ArrayList<>();
    list.add(new LabelValue("label.none", ""));
    for (Language language : Language.values()) {
      if (language != Language.JSP_DIRECTIVES) {
        list.add(new LabelValue(language.getName(), language));
      }
    }
    return list;
  }
}
