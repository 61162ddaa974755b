/*
 * Offers one choice per WebViewerMainType constant, in declaration order. Each is labelled through
 * getI18n and uses the constant name as its value, so adding a constant adds a choice.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class WebViewerMainTypeGroupModelHandler extends AbstractGroupModelHandler {
  @Override
  public final List<LocalizedText> getItems() {
    List<LocalizedText> items = new ArrayList<LocalizedText>();
    for (WebViewerMainType type : WebViewerMainType.values()) {
      items.add(new LabelValue(type.getI18n(), type.toString()));
    }
    return items;
  }
}
