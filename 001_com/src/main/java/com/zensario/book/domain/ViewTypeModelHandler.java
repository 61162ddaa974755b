/*
 * Supplies the view type choices web and pdf, in that order, with labels translated for the
 * current locale.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ViewTypeModelHandler extends AbstractGroupModelHandler {
  @Override
  public final List<LocalizedText> getItems() {
    List<LocalizedText> items = new ArrayList<LocalizedText>();
    items.add(new LabelValue(I18n.translateCurrent("label.web"), "web"));
    items.add(new LabelValue(I18n.translateCurrent("label.pdf"), "pdf"));
    return items;
  }
}
