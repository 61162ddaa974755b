/*
 * Renders one admonition div styled by the given style and holding a paragraph of localized body
 * text.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

/**
 * Generate HTML for admonition type.
 *
 */
final class AdmonitionRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBlock(Style style) {
    append("<div class=\"admonition\" style=\"%s\"><p>%s</p></div>",
        style.toCssDeclarations(), Labels.bodyText(locale()));
  }
}
