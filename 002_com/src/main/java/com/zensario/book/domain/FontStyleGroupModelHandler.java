/*
 * Lists the font style choices normal, italic, bold and bold_italic, with inherit in front unless
 * the group is "omit_inherit".
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class FontStyleGroupModelHandler extends AbstractGroupModelHandler {
   
   @Override
   public final List getItems() {
      List list = new ArrayList();

      // A null or any other group name keeps the inherit option first.
      if (!"omit_inherit".equals(this.getGroupName())) {
         list.add(new LabelOption("label.inherit", "inherit"));
      }
      list.add(new LabelOption("label.normal", "normal"));
      list.add(new LabelOption("label.italic", "italic"));
      list.add(new LabelOption("label.bold", "bold"));
      list.add(new LabelOption("label.bold_italic", "bold_italic"));

      return list;
   }
}
