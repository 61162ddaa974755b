/*
 * Renders plain paragraphs as a p tag in HTML and, for PDF, as one headline element holding the
 * raw element content.
 */
package com.zensario.book.domain.element;

import com.zensario.book.domain.Chapter;
import com.zensario.pdf.special.Headline;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public final class ParagraphRenderer extends ElementRenderer {

  /**
   * Instantiates a new paragraph renderer.
   */
  public ParagraphRenderer() {
    super("p");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final List createPdfElements(final Chapter chapter, final Theme theme,
      final StyleSheet sheet) {
    final List pdfElements;
    pdfElements = new ArrayList();
    // The list always holds exactly one element; chapter, theme and sheet do not affect it.
    pdfElements.add(new Headline(super.getElement().getContent()));
    return pdfElements;
  }

}
