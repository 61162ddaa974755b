/*
 * Renders a sample definition list whose term and description CSS come from the named term and
 * description substyles.
 */
package com.zensario.theme.html;

import com.zensario.theme.Style;

/**
 * Generate HTML for definition list type.
 *
 */
final class DefinitionListRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBlock(Style style) {
    String[] textPairs = Labels.definitionPairs(locale());
    String blockStyleText = style.toCssDeclarations();
    String termStyleText = style.getSubstyleContentByName("term");
    String descriptionStyleText = style.getSubstyleContentByName("description");
    append("<dl class=\"definition_list\" style=\"%s\">", blockStyleText);
    // Runs with i = 0 and then i = 2, giving two dt/dd pairs from entries 0 to 3. Each even entry
    // is a term and the entry after it is its description.
    for (int i = 0; i < 4; i+=2) {
      append("<dt style=\"%s\">%s</dt>", termStyleText, textPairs[i]);
      append("<dd style=\"%s\">%s</dd>", descriptionStyleText, textPairs[i + 1]);
    }
    appendRaw("</dl>");
  }
}
