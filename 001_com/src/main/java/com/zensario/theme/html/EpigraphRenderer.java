/*
 * Renders one blockquote with the epigraph class, styled by the given style and filled with
 * localized body text.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

/**
 * Generate HTML for epigraph type.
 *
 */
final class EpigraphRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBlock(Style style) {
    append("<blockquote class=\"epigraph\" style=\"%s\">%s</blockquote>",
        style.toCssDeclarations(), Labels.bodyText(locale()));
  }
}
