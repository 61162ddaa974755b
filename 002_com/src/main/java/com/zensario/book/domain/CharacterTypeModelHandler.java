/*
 * Builds the options for choosing a character style. It starts with a part that depends on the
 * group: menu actions, or a blank select prompt. Then come the inline built-in styles keyed by
 * HTML tag, then the registered user character styles keyed by their own key.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.UserStyleType;

import java.util.ArrayList;
import java.util.List;

public class CharacterTypeModelHandler extends AbstractGroupModelHandler {  
   
   @Override
   public final List getItems() {
      List list = new ArrayList();

      // In the "menu" group each action key serves as the option value, and with "label." in front
      // it is the text lookup key, e.g. "add_link" looks up "label.add_link".
      if ("menu".equals(getGroupName())) {
         for (String key : new String[] {"remove_character_style", "add_link", "add_mark", "add_note", "add_inline_image", "add_special"}) {                              
            list.add(new LabelOption(I18n.getText("label." + key), key));
         }
      } else {
         list.add(new LabelOption(I18n.getText("label.select_character"), ""));
      }

      for (ElementStyle2 style: ElementStyle2.inlineValues()) {
         list.add(new LabelOption(style.label(), style.getHtmlTag()));
      }

      List<UserStyleType> styles = StyleRegistry.getCharacterStyles();
      for (UserStyleType style: styles) {
         list.add(new LabelOption(style.getName(), style.getKey()));
      }

      return list;
   }
}
