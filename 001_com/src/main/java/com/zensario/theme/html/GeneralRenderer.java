/*
 * Builds a general sample made of a heading, a paragraph and a preformatted block, all starting
 * from the style's own CSS declarations. It overrides render itself, so the base buffer and the
 * previous and next paragraphs are not used, and the markup is returned straight from the
 * HtmlBuilder.
 */
package com.zensario.theme.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;

final class GeneralRenderer extends BaseRenderer {
  
  
  /**
   * @see com.zensario.theme.html.BaseRenderer#render(com.zensario.theme.Style)
   */
  @Override
  public final String render(final Style style) {
    final String paragraphStyle = style.toCssDeclarations();
    // The heading gets the paragraph declarations plus a larger font size and, when the property
    // is set, the heading font family.
    String h1Style = paragraphStyle + " font-size: 1.5em;";
    if (style.hasProperty(PropertyType.FONT_HEADING_FAMILY)) {
      h1Style += " font-family: " + style.getResolvedValue(PropertyType.FONT_HEADING_FAMILY) + ";";
    }
    final HtmlBuilder builder = new HtmlBuilder();
    builder.openTag("h1", "style", h1Style).appendText(Labels.headingText(locale())).openTag("/h1");
    builder.openTag("br");
    builder.openTag("p", "style", paragraphStyle).appendText(Labels.paragraphText(locale())).openTag("/p");
    builder.openTag("br");
    String preStyle = paragraphStyle;
    if (style.hasProperty(PropertyType.FONT_MONOSPACE_FAMILY)) {
      preStyle += " font-family: " + style.getResolvedValue(PropertyType.FONT_MONOSPACE_FAMILY) + ";";
    }
    builder.openTag("pre", "style", preStyle).appendText(Labels.codeText()).openTag("/pre");
    return builder.toString();
  }
  
}
