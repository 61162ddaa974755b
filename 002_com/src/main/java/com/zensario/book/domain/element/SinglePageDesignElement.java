/*
 * Placeholder for a single-page design. The HTML view shows a label, an edit link and the optional
 * escaped description, and the summary is that description or a no-description message.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.ChapterElement;
import com.zensario.base.tool.json.HtmlWriter;

import org.apache.commons.lang3.StringUtils;

public final class SinglePageDesignElement extends NoOpRenderer {

   @Override protected final void renderContent(ChapterElement element, HtmlWriter writer) {

      writer.appendRaw(I18n.getText("label.single_design_page"));
      writer.openTag("a", "class", "edit_single_page_design", "href", "#").appendRaw(I18n.getText("label.edit")
         + "...").openTag("/a");
      // Only a non-empty description adds the line break and the parameter span.
      String description = element.getConfigValue("description");
      if (StringUtils.isNotEmpty(description)) {
         writer.openTag("br");
         writer.openTag("span", "class", "parameter").appendEscaped(description).openTag("/span");

      }
   }

   @Override protected final String summarize(ChapterElement element) {
      String content = element.getConfigValue("description");
      // Blank text, including text made only of whitespace, falls back to the localized
      // no-description message.
      if (StringUtils.isBlank(content)) {
         return I18n.getText("label.message_no_description");
      }
      return stripAndTruncate(content);
   }
}
