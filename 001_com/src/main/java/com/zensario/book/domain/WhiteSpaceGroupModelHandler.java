/*
 * Offers four white-space choices, inherit, normal, pre and nowrap, which are CSS white-space
 * keywords.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class WhiteSpaceGroupModelHandler extends AbstractGroupModelHandler {
  @Override
  public final List<LocalizedText> getItems() {
    List<LocalizedText> items = new ArrayList<LocalizedText>();
    // The labels are passed as raw label keys with no I18n call, unlike ViewTypeModelHandler.
    items.add(new LabelValue("label.inherit", "inherit"));
    items.add(new LabelValue("label.normal", "normal"));
    items.add(new LabelValue("label.pre", "pre"));
    items.add(new LabelValue("label.nowrap", "nowrap"));
    return items;
  }
}
