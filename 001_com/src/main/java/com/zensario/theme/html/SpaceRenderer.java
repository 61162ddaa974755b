/*
 * Renders an empty paragraph carrying the style's inline CSS, between the base previous and next
 * paragraphs.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

final class SpaceRenderer extends BaseRenderer {
  
  
  /**
   * @see com.zensario.theme.html.BaseRenderer#renderBlock(com.zensario.theme.Style)
   */
  @Override
  protected final void renderBlock(final Style style) {
    appendFormat("<p style='%s'></p>", style.toCssDeclarations());
  }
  
}
