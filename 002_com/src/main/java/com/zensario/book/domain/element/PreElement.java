/*
 * Preformatted-text element rendered in a "pre" tag; for PDF, the element's content becomes a
 * single Preformatted block in a one-item list.
 */
package com.zensario.book.domain.element;

import com.zensario.book.domain.Chapter;
import com.zensario.pdf.special.Preformatted;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public final class PreElement extends ElementRenderer {

   public PreElement() {
      super("pre");
   }

   @Override public final List createPdfElements(Chapter chapter, Theme theme, StyleSheet sheet) {
      String content = getElement().getContent();
      List result = new ArrayList();
      result.add(new Preformatted(content));
      return result;
   }
}
