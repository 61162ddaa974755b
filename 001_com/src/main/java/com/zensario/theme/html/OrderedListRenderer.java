/*
 * Renders two ordered-list samples into one HtmlBuilder and appends them as a single block between
 * the base previous and next paragraphs. The first is a flat list of three items; the second nests
 * a second and third level inside its first item. Only the outer lists carry the class and the
 * style's CSS, while each item takes the substyle of its level.
 */
package com.zensario.theme.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

final class OrderedListRenderer extends BaseRenderer {
  
  
  /**
   * @see com.zensario.theme.html.BaseRenderer#renderBlock(com.zensario.theme.Style)
   */
  @Override
  protected final void renderBlock(final Style style) {
    final String css = style.toCssDeclarations();
    final String substyle1 = style.getSubstyleContent(StyleType.ORDERED_LIST1);
    final String substyle2 = style.getSubstyleContent(StyleType.ORDERED_LIST2);
    final String substyle3 = style.getSubstyleContent(StyleType.ORDERED_LIST3);
    // Labels are read by index up to 7, so at least eight labels are needed.
    final String[] labels = Labels.orderedListItems(locale());
    final HtmlBuilder builder = new HtmlBuilder();
    // Row 1: First level.
    builder.openTag("ol", "class", "ordered_list", "style", css);
    builder.openTag("li", "style", substyle1).openTag("p").appendText(labels[0]).openTag("/p")
        .openTag("/li");
    builder.openTag("li", "style", substyle1).openTag("p").appendText(labels[1]).openTag("/p")
        .openTag("/li");
    builder.openTag("li", "style", substyle1).openTag("p").appendText(labels[2]).openTag("/p")
        .openTag("/li");
    builder.openTag("/ol");
    // Row 2: Nested levels.
    builder.openTag("ol", "class", "ordered_list", "style", css);
    builder.openTag("li", "style", substyle1);
    builder.openTag("p").appendText(labels[0]).openTag("/p");
    builder.openTag("ol");
    builder.openTag("li", "style", substyle2);
    builder.openTag("p").appendText(labels[3]).openTag("/p");
    builder.openTag("ol");
    builder.openTag("li", "style", substyle3);
    builder.openTag("p").appendText(labels[4]).openTag("/p");
    builder.openTag("/li");
    builder.openTag("li", "style", substyle3);
    builder.openTag("p").appendText(labels[5]).openTag("/p");
    builder.openTag("/li");
    builder.openTag("li", "style", substyle3);
    builder.openTag("p").appendText(labels[6]).openTag("/p");
    builder.openTag("/li");
    // Closes the level-3 list and then the level-2 item that contains it, before the second
    // level-2 item.
    builder.openTag("/ol");
    builder.openTag("/li");
    builder.openTag("li", "style", substyle2);
    builder.openTag("p").appendText(labels[7]).openTag("/p");
    builder.openTag("/li");
    builder.openTag("/ol");
    builder.openTag("/li");
    builder.openTag("li", "style", substyle1).openTag("p").appendText(labels[1]).openTag("/p")
        .openTag("/li");
    builder.openTag("li", "style", substyle1).openTag("p").appendText(labels[2]).openTag("/p")
        .openTag("/li");
    builder.openTag("/ol");
    appendRaw(builder.toString());
  }
  
}
