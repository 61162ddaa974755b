/*
 * Renders a paragraph element. The base renderer receives 'p', and the PDF output is one Paragraph
 * built from the element's content and type.
 */
package com.zensario.book.domain.element;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.layout.text.Paragraph;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Paragraph element renderer.
 */
public final class ParagraphElement extends ElementRenderer {

   public ParagraphElement() {
      super("p");
   }

   /**
    * Each call returns a new list holding exactly one Paragraph.
    */
   @Override
   public List createPdfElements(final Chapter chapter, final Theme theme, final StyleSheet style) {
      final ChapterElement ele = this.getElement();
      final List result = new ArrayList();
      result.add(new Paragraph(ele.getContent(), ele.getType()));
      return result;
   }
}
