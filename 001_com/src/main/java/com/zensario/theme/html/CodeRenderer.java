/*
 * Renders a pre block with the code class, styled by the given style. Labels.codeSample takes no
 * locale, so every locale gets the same sample.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

/**
 * Generate HTML for Code type.
 *
 */
final class CodeRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBlock(Style style) {
    String blockStyleText = style.toCssDeclarations();
    locale();
    append("<pre class=\"code\" style=\"%s\">%s</pre>",
        blockStyleText, Labels.codeSample());
  }
}
