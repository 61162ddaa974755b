/*
 * Table-of-contents placeholder whose HTML shows a localized label for the toc_level option and
 * keeps the raw level in a data-value attribute.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.ChapterElement;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.theme.ElementStyle2;

public final class TocElement extends NoOpRenderer {

   @Override protected final void renderContent(ChapterElement element, HtmlWriter writer) {
      String level = element.getConfigValue("toc_level");
      String label = "";
      // CHAPTER_TITLE maps to label.chapter; any other level maps to "label." followed by the
      // level in lower case.
      if (ElementStyle2.CHAPTER_TITLE.toString().equals(level)) {
         label = I18n.getText("label.chapter");
      }
      else {
         label = I18n.getText("label." + level.toLowerCase());
      }
      writer.appendRaw(I18n.getText("label.toc")).openTag("span", "class", "parameter", "data-value", level)
         .appendRaw(label).openTag("/span");
   }
}
