/*
 * Lists underline, overline and line_through, then "none" unless the option is "omit_none".
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class TextDecorationGroupModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List getChildren() {

	var decorationGroup = new ArrayList<>();

    decorationGroup.add(new LabelOption("label.underline", "underline"));
    decorationGroup.add(new LabelOption("label.overline", "overline"));
    decorationGroup.add(new LabelOption("label.line_through", "line_through"));

    // Any other option, null included, keeps the "none" choice.
    if (!"omit_none".equals(getOption())) {
      decorationGroup.add(new LabelOption("label.none", "none"));
    }

    return decorationGroup;
  }
}
