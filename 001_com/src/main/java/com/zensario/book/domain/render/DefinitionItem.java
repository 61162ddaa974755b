/*
 * Holds one term or description of a definition list as text lines and writes it as HTML: a term's
 * lines are joined with spaces into one dt, while a description writes each line as its own p
 * inside a dd.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

final class DefinitionItem
{
   StyleType type;

   List<String> items = new ArrayList<>();

   DefinitionItem(DefinitionItem item, String text)
   {
      // The new item takes the opposite kind of the item before it, so a term is followed by a
      // description and a description by a term.
      this.type = item.type == StyleType.DEFINITION_LIST_TERM ?
         StyleType.DEFINITION_LIST_DESCRIPTION : StyleType.DEFINITION_LIST_TERM;
      addText(text);
   }

   DefinitionItem(StyleType type, String text)
   {
      this.type = type;
      addText(text);
   }

   final boolean isTerm()
   {
      return type == StyleType.DEFINITION_LIST_TERM;
   }

   final void addText(String text)
   {
      // A leading "+ " marks a continuation line and is dropped, so "+ red" is stored as "red".
      items.add(text.startsWith("+ ") ? text.substring(2) : text);
   }

   final String joinText()
   {
      StringBuilder joined = new StringBuilder();
      for(int i = 0; i < items.size(); i++)
      {
         if(i != 0)
         {
            joined.append(" ");
         }
         joined.append(items.get(i));
      }
      return joined.toString();
   }

   final void writeTo(HtmlBuilder html)
   {
      if(type == StyleType.DEFINITION_LIST_TERM)
      {
         html.openTag("dt").appendText(joinText()).openTag("/dt");
         return;
      }
      html.openTag("dd");
      for(String text : items)
      {
         html.openTag("p").appendText(text).openTag("/p");
      }
      html.openTag("/dd");
   }
}
