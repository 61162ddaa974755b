/*
 * Vertical-space element whose height in pixels comes from the space_height option. The editor
 * shows a label with the height, and target HTML is an empty paragraph with that height. PDF
 * output gets one IndentElement of that size, and Word output gets a number of empty paragraphs.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.OutputFormat;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.pdf.indent.IndentElement;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.Theme;
import com.zensario.word.part.WordDocument;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class SpaceElement extends ElementRenderer {

   SpaceElement() {
      super("p");
   }

   @Override protected final void renderContent(ChapterElement element, HtmlWriter writer) {
      writer.appendRaw(I18n.getText("label.space")).openTag("span", "class", "parameter").appendInt(getSpaceHeight
         ()).openTag("/span");
   }

   @Override public final String renderForTarget(Theme theme, OutputFormat mode) {
      ChapterElement element = getElement();
      HtmlWriter writer = new HtmlWriter();
      int spaceHeight = getSpaceHeight();
      String style = null;
      // A height of 0 produces no height style.
      if (spaceHeight > 0) {
         style = "height: " + spaceHeight + "px;";
      }
      writer.openTag("p", "id", element.getId(), "class", "element space", "style", style);
      writer.openTag("/p");
      return writer.toString();
   }

   @Override public final List createPdfElements(Chapter chapter, Theme theme, StyleSheet sheet) {
      List result = new ArrayList();
      result.add(new IndentElement(getSpaceHeight()));
      return result;
   }

   @Override public final void addStyles(WordDocument document) {
      int spaceHeight = getSpaceHeight();
      // Adds roughly one paragraph per 15 pixels, at least one, and five when no height is set: 0
      // gives 5, 10 gives 1 and 45 gives 3.
      int number = spaceHeight == 0 ? 5 : Math.max(1, spaceHeight / 15);
      for (int i = 0; i < number; i++) {
         document.addEmptyParagraph();
      }
   }

   private int getSpaceHeight() {
      ChapterElement element = getElement();
      String size = element.getConfigValue("space_height");
      // isNumeric accepts only digits, so empty, negative or decimal values give 0, while a digit
      // string beyond the int range makes parseInt throw.
      if (StringUtils.isNumeric(size)) {
         return Integer.parseInt(size);
      }
      return 0;
   }
}
