/*
 * Renders a pre block with the command class, styled by the given style. Labels.commandSample
 * takes no locale, so every locale shows the same sample.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

/**
 * Generate HTML for Command type.
 *
 */
final class CommandRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBlock(Style style) {
    String blockStyleText = style.toCssDeclarations();
    locale();
    append("<pre class=\"command\" style=\"%s\">%s</pre>",
        blockStyleText, Labels.commandSample());
  }
}
