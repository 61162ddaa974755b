/*
 * Offers the web and pdf view choices, with labels translated through I18n on each call of
 * getChildren.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.tool.i18n.I18n;

import java.util.ArrayList;
import java.util.List;

public class ViewTypeModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List getChildren() {
	var items = new ArrayList<>();
    items.add(new LabelOption(I18n.getText("label.web"), "web"));
    items.add(new LabelOption(I18n.getText("label.pdf"), "pdf"));
    return items;
  }
}
