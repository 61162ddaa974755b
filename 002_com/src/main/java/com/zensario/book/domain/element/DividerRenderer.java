/*
 * Renders a divider element: an hr tag inside the wrapper in the editor, one horizontal rule
 * element in PDF output, and a horizontal rule entry in the Word style sheet.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.pdf.indent.HorizontalRuleElement;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a horizontal divider.
 */
final class DividerRenderer extends ElementRenderer {

  /**
   * Instantiates a new divider renderer.
   */
  DividerRenderer() {
    // Passes "div" and "hr" as the tag names to the parent renderer, which decides how each is
    // used.
    super("div", "hr");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void writeEditorBody(final ChapterElement element, final HtmlWriter d) {
    // Only an opening tag is written, because hr is a void element and takes no closing tag.
    d.openTag("hr");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void writeBody(final ChapterElement element, final HtmlWriter d) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final List createPdfElements(final Chapter chapter, final Theme theme,
      final StyleSheet sheet) {
    final List elements;
    elements = new ArrayList();
    // The list always holds exactly this one rule; chapter, theme and sheet do not affect it.
    elements.add(new HorizontalRuleElement());
    return elements;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void addStyles(final com.zensario.word.part.StyleSheet styleSheet) {
    styleSheet.addHorizontalRule();
  }

}
