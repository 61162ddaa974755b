/*
 * Renders two sample step blocks numbered 1 and 2, with the same localized step text and the same
 * CSS.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

/**
 * Generate HTML for steps type.
 *
 */
final class StepsRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBlock(Style style) {
    append("<div class=\"step1\" style=\"%s\"><p class=\"step1_n\">1</p><p>%s</p></div>",
        style.toCssDeclarations(), Labels.stepText(locale()));
    // appendNext from the base renderer is called between the two blocks.
    appendNext();
    append("<div class=\"step1\" style=\"%s\"><p class=\"step1_n\">2</p><p>%s</p></div>",
        style.toCssDeclarations(), Labels.stepText(locale()));
    
  }
}
