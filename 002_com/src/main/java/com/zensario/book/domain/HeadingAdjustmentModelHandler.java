/*
 * Offers heading level adjustments as boxed integers in the order none (0), raise by 1 and 2, then
 * lower by 1 and 2 (-1, -2), each with its label key.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class HeadingAdjustmentModelHandler extends AbstractGroupModelHandler {
   
   @Override
   public final List getItems() {
      List list = new ArrayList();

      list.add(new LabelOption("label.heading_adjustment_none", Integer.valueOf(0)));
      list.add(new LabelOption("label.heading_adjustment_raise_1", Integer.valueOf(1)));
      list.add(new LabelOption("label.heading_adjustment_raise_2", Integer.valueOf(2)));
      list.add(new LabelOption("label.heading_adjustment_lower_1", Integer.valueOf(-1)));
      list.add(new LabelOption("label.heading_adjustment_lower_2", Integer.valueOf(-2)));

      return list;
   }
}
