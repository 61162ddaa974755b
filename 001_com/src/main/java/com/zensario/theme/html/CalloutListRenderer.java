/*
 * Renders a sample callout list: two paragraphs, each starting with a numbered callout bullet. The
 * bullet takes only its background color and text color from the theme's CALLOUT style. The
 * paragraph CSS comes from the CALLOUT_LIST1 substyle of the given style.
 */
package com.zensario.theme.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleType;

/**
 * Generate HTML for callout list type.
 *
 */
final class CalloutListRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBlock(Style style) {
    StringBuilder calloutStyleBuilder = new StringBuilder();
    Style calloutStyle;
    // If the theme has no CALLOUT style, or it sets neither property, the bullet style attribute
    // is an empty string.
    if ((calloutStyle = getStyle(StyleType.CALLOUT)) != null) {
      StyleProperty property;
      if ((property = calloutStyle.getProperty(PropertyType.BACKGROUND_COLOR)) != null) {
        calloutStyleBuilder.append(property.toCss());
        calloutStyleBuilder.append(";");
      }
      if ((property = calloutStyle.getProperty(PropertyType.COLOR)) != null) {
        calloutStyleBuilder.append(property.toCss());
        calloutStyleBuilder.append(";");
      }
    }
    String calloutStyleText = calloutStyleBuilder.toString();
    // The text comes from the same localized pairs the definition list uses. Only the odd indexes
    // are read here, so at least four entries are needed.
    String[] textPairs = Labels.definitionPairs(locale());
    String blockStyleText = style.toCssDeclarations();
    String descriptionStyleText = style.getSubstyleContent(StyleType.CALLOUT_LIST1);
    HtmlBuilder htmlBuilder = new HtmlBuilder();
    htmlBuilder.openTag("div", "class", "callout_list", "style", blockStyleText);
    // Runs with i = 1 and then i = 3. Each value is both the bullet number and the index into
    // textPairs, so the bullets read 1 and 3.
    for (int i = 1; i < 4; i+=2) {
      htmlBuilder.openTag("p", "style", descriptionStyleText);
      htmlBuilder.openTag("span", "class", "callout bullet", "style", calloutStyleText);
      htmlBuilder.appendInt(i);
      // HtmlBuilder writes closing tags by passing openTag a name that begins with a slash.
      htmlBuilder.openTag("/span");
      htmlBuilder.appendText(textPairs[i]);
      htmlBuilder.openTag("/p");
    }
    htmlBuilder.openTag("/div");
    appendRaw(htmlBuilder.toString());
  }
}
