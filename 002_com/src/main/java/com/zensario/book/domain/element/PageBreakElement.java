/*
 * Page-break element whose HTML view shows only a localized label, while Word output inserts an
 * actual page break into the document.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.ChapterElement;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.word.part.WordDocument;

public final class PageBreakElement extends NoOpRenderer {

   @Override protected final void renderContent(ChapterElement element, HtmlWriter writer) {
      writer.appendRaw(I18n.getText("label.page_break"));
   }

   @Override public final void addStyles(WordDocument document) {
      document.addPageBreak();
   }
}
