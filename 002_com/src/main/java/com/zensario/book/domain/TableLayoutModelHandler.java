/*
 * Lists the three table layout choices "auto", "fixed" and "user", with labels translated through
 * I18n on each call; "user" is shown with "label.setting".
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.tool.i18n.I18n;

import java.util.ArrayList;
import java.util.List;

public class TableLayoutModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List getChildren() {
	var items = new ArrayList<>();
    items.add(new LabelOption(I18n.getText("label.auto"), "auto"));
    items.add(new LabelOption(I18n.getText("label.fixed"), "fixed"));
    items.add(new LabelOption(I18n.getText("label.setting"), "user"));
    return items;
  }
}
