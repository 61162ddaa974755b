/*
 * Renders a preformatted sample: a pre element with class pre, the style's inline CSS and
 * localized text, between the base previous and next paragraphs.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

final class PreRenderer extends BaseRenderer {
  
  
  /**
   * @see com.zensario.theme.html.BaseRenderer#renderBlock(com.zensario.theme.Style)
   */
  @Override
  protected final void renderBlock(final Style style) {
    final String template = "<pre class=\"pre\" style=\"%s\">%s</pre>";
    final String css = style.toCssDeclarations();
    final String text = Labels.preText(locale());
    appendFormat(template, css, text);
  }
  
}
