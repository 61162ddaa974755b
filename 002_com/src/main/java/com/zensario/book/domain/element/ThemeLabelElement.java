package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.ElementStyle2;

/**
 * Theme label renderer.
 */
public final class ThemeLabelElement extends NoOpRenderer {

   /**
    * {@link ElementStyle2} for label.
    */
   private ElementStyle2 kind;

   /**
    * Creates new instance.
    *
    * @param kind {@link ElementStyle2} for label.
    */
   public ThemeLabelElement(final ElementStyle2 kind) {
      // The kind is fixed at construction; renderHtml ignores the element itself.
      this.kind = kind;
   }

   @Override
   protected void renderHtml(final ChapterElement ele, final HtmlWriter writer) {
      // Every ElementStyle2 constant needs a "label." text under its lower-cased name.
      writer.appendRaw(I18n.getText("label." + this.kind.toString().toLowerCase()));
   }
}
