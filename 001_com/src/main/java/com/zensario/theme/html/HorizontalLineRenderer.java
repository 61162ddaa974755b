/*
 * Renders an hr whose inline CSS comes from HorizontalRuleCss for the given style, between the
 * base previous and next paragraphs.
 */
package com.zensario.theme.html;

import com.zensario.theme.HorizontalRuleCss;
import com.zensario.theme.Style;

final class HorizontalLineRenderer extends BaseRenderer {
  
  
  /**
   * @see com.zensario.theme.html.BaseRenderer#renderBlock(com.zensario.theme.Style)
   */
  @Override
  protected final void renderBlock(final Style style) {
    final String css = new HorizontalRuleCss().buildRuleCss(style);
    appendFormat("<hr style='%s' />", css);
  }
  
}
