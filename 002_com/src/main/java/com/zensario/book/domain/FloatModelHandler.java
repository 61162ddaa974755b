/*
 * Provides the float choices none, left and right, each paired with its translated label text; the
 * values are the CSS float keywords.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.tool.i18n.I18n;

import java.util.ArrayList;
import java.util.List;

public class FloatModelHandler extends AbstractGroupModelHandler {
   
   @Override
   public final List getItems() {
      List list = new ArrayList();

      list.add(new LabelOption(I18n.getText("label.none"), "none"));
      list.add(new LabelOption(I18n.getText("label.left"), "left"));
      list.add(new LabelOption(I18n.getText("label.right"), "right"));
      
      return list;
   }
}
