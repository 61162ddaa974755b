/*
 * Produces the viewer's tool bar markup: a div with id tool, given the preview class when built
 * for preview, holding download and related documents links whose titles are localized and whose
 * href is only #.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

public class ViewerToolPanel extends WebComponent {

   private boolean preview;

   public ViewerToolPanel(boolean preview) {
      this.preview = preview;
   }

   @Override
   public String getText() {
      HtmlBuilder writer = new HtmlBuilder();
      
      writer.openTag("div", "id", "tool", "class", this.preview ? "preview" : null);
      writer.openTag("a", "href", "#", "class", "download", "title", I18n.getText("label.download")).openTag("/a");
      writer.openTag("a", "href", "#", "class", "related_documents", "title", I18n.getText("label.related_documents")).openTag("/a");
      writer.openTag("/div");
      
      return writer.toString();
   }
}
