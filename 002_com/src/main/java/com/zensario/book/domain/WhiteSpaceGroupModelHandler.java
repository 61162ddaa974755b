/*
 * Lists the white-space choices inherit, normal, pre and nowrap, with labels given as message keys
 * rather than translated text.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class WhiteSpaceGroupModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List getChildren() {

	var items = new ArrayList<>();

    items.add(new LabelOption("label.inherit", "inherit"));
    items.add(new LabelOption("label.normal", "normal"));
    items.add(new LabelOption("label.pre", "pre"));
    items.add(new LabelOption("label.nowrap", "nowrap"));

    return items;
  }
}
