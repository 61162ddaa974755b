/*
 * Renders a headline sample: a paragraph with class headline, the style's inline CSS and localized
 * heading text, between the base previous and next paragraphs.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

final class HeadlineRenderer extends BaseRenderer {
  
  
  /**
   * @see com.zensario.theme.html.BaseRenderer#renderBlock(com.zensario.theme.Style)
   */
  @Override
  protected final void renderBlock(final Style style) {
    final String template = "<p class=\"headline\" style=\"%s\">%s</p>";
    final String css = style.toCssDeclarations();
    final String text = Labels.headingText(locale());
    appendFormat(template, css, text);
  }
  
}
