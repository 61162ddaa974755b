/*
 * Renders a normal paragraph sample with class normal, the style's inline CSS and localized normal
 * text, between the base previous and next paragraphs.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

final class NormalRenderer extends BaseRenderer {
  
  
  /**
   * @see com.zensario.theme.html.BaseRenderer#renderBlock(com.zensario.theme.Style)
   */
  @Override
  protected final void renderBlock(final Style style) {
    final String template = "<p class=\"normal\" style=\"%s\">%s</p>";
    final String css = style.toCssDeclarations();
    final String text = Labels.normalText(locale());
    appendFormat(template, css, text);
  }
  
}
