/*
 * Shows a proofreading note as escaped, preformatted text under a header naming its creator and
 * last update time.
 */
package com.zensario.book.domain.element;

import com.zensario.book.domain.ChapterElement;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.util.AppEnvironment;

import org.apache.commons.lang3.StringEscapeUtils;

public final class ProofreadingElement extends ElementRenderer {

   @Override protected final void renderContent(ChapterElement element, HtmlWriter writer) {
      // Escaping comes first so that the <br> tags put in for each newline survive as markup.
      String content = StringEscapeUtils.escapeHtml4(element.getContent());
      content = content.replaceAll("\\\n", "<br>");
      writer.openTag("div");

      writer.openTag("p").appendRaw("&lt;Proofreading by " + StringEscapeUtils.escapeHtml4(element.getCreator()) + " " + AppEnvironment
         .formatDateTime(element.getUpdateTimeInMillis()) + "&gt;").openTag("/p");

      writer.openTag("pre").appendRaw(content).openTag("/pre");
      writer.openTag("/div");
   }
}
