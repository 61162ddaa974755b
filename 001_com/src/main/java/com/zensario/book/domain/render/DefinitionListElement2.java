/*
 * Renders a plain-text definition list as HTML, as PDF components and as Word paragraphs. Each
 * path first parses the content into items: the first non-blank line is a term, each later line
 * flips between term and description, and a line starting with "+ " extends the previous item. For
 * HTML based exports, render reads a "layout" property before the base rendering runs. A layout
 * switches the wrapper to a div, adds a class, and wraps each term and its description in its own
 * dl.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.LayoutStyle;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.list.DefinitionList;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class DefinitionListElement2 extends ElementRenderer
{
   /**
    * Set only by render for HTML based exports and read by buildClass and appendContent, so those
    * rely on render having run first.
    */
   private LayoutStyle layoutStyle = LayoutStyle.NONE;

   public DefinitionListElement2()
   {
      super("dl");
   }

   @Override
   public String render(Theme theme, ExportType exportType)
   {
      if(exportType.isHtmlBased())
      {
         layoutStyle = LayoutStyle.get(getElement().getProperty("layout"));
         if(layoutStyle != LayoutStyle.NONE)
         {
            setWrapperTag("div");
         }
      }
      return super.render(theme, exportType);
   }

   @Override
   protected String buildClass(ChapterElement element, ExportType exportType)
   {
      String className = super.buildClass(element, exportType);
      if(layoutStyle == LayoutStyle.NONE) return className;
      // The layout style's name in lower case is appended to the base class as a second class.
      return className + " " + layoutStyle.toString().toLowerCase();
   }

   @Override
   protected void appendContent(ChapterElement element, HtmlBuilder html)
   {
      List<DefinitionItem> items = parseDefinitions(element.getContent());
      if(layoutStyle == LayoutStyle.NONE)
      {
         for(DefinitionItem item : items)
         {
            item.writeTo(html);
         }
         return;
      }
      // With a layout, each term opens a dl and each description closes it, so "Term / Desc /
      // Term2 / Desc2" gives two separate dl blocks; parsing always alternates the kinds, so every
      // dl holds one term and one description.
      for(DefinitionItem item : items)
      {
         if(item.isTerm())
         {
            html.openTag("dl", "class", "definition_list");
         }
         item.writeTo(html);
         if(!item.isTerm())
         {
            html.openTag("/dl");
         }
      }
      // A list ending on a term has no description to close its dl, so it is closed here.
      if(!items.isEmpty() && items.get(items.size() - 1).isTerm())
      {
         html.openTag("/dl");
      }
   }

   private static List<DefinitionItem> parseDefinitions(String content)
   {
      List<DefinitionItem> definitions = new ArrayList<>();
      DefinitionItem last = null;
      // Example: the lines "Apple", "A fruit", "+ red", "", "Pear" give the term Apple, the
      // description [A fruit, red] and the term Pear; the blank line is skipped.
      for(String line : content.split("\n"))
      {
         if(StringUtils.isBlank(line))
         {
            continue;
         }
         if(last == null)
         {
            definitions.add(last = new DefinitionItem(StyleType.DEFINITION_LIST_TERM, line));
            continue;
         }
         if(line.startsWith("+ "))
         {
            last.addText(line);
            continue;
         }
         definitions.add(last = new DefinitionItem(last, line));
      }
      return definitions;
   }

   // **********************************************************************************************
   // Implementation for exporting PDF document.
   // **********************************************************************************************

   @Override
   public List<PdfComponent> getComponents(Chapter chapter, Theme theme, PdfContext context)
   {
      List<PdfComponent> components = new ArrayList<>();
      ChapterElement element = getElement();
      String type = element.getType();
      for(DefinitionItem item : parseDefinitions(element.getContent()))
      {
         if(item.isTerm())
         {
            // A term's lines become one component joined by spaces, while each description line
            // becomes its own component; styles are looked up by the element type plus "_term" or
            // "_description".
            components.add(new DefinitionList(item.joinText(), context.getStyle(type + "_term"), type));
            continue;
         }
         for(String description : item.items)
         {
            components.add(new DefinitionList(description, context.getStyle(type + "_description"), type));
         }
      }
      // Signal to the definition that it is the start and the end of a list.
      if(!components.isEmpty())
      {
         ((DefinitionList) components.get(0)).markFirst();
         ((DefinitionList) components.get(components.size() - 1)).markLast();
      }
      return components;
   }

   // **********************************************************************************************
   // Implementation for exporting Microsoft Word document.
   // **********************************************************************************************

   @Override
   public void addToDocument(DocumentWriter writer)
   {
      ChapterElement element =  getElement();
      // User styles map terms and descriptions to named styles built from the element type; any
      // other element writes each line with the item's own style type.
      if(element.getStyleType() == StyleType.USER_STYLE)
      {
         String type = element.getType();
         for(DefinitionItem item : parseDefinitions(element.getContent()))
         {
            if(item.isTerm())
            {
               for(String text : item.items)
               {
                  writer.addStyledParagraph(StyleType.USER_STYLE, type + "_term", text);
               }
            }
            else for(String text : item.items)
            {
               writer.addStyledParagraph(StyleType.USER_STYLE, type + "_description", text);
            }
         }
         return;
      }
      for(DefinitionItem item : parseDefinitions(element.getContent()))
      {
         for(String text : item.items)
         {
            writer.addParagraph(item.type, text, false);
         }
      }
   }
}
