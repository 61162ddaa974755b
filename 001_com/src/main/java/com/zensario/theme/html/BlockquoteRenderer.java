/*
 * Renders one blockquote styled by the given style and filled with localized body text.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

/**
 * Generate HTML for blockquote type.
 *
 */
final class BlockquoteRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBlock(Style style) {
    append("<blockquote class=\"blockquote\" style=\"%s\">%s</blockquote>",
        style.toCssDeclarations(), Labels.bodyText(locale()));
  }
}
