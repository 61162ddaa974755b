/*
 * Renders a footnote preview: the base lead-in paragraph, then a rule styled by HorizontalRuleCss
 * and an ordered footnote list whose items use the FOOTNOTE_ITEM substyle. Because renderBody is
 * replaced, no trailing paragraph follows the list.
 */
package com.zensario.theme.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.HorizontalRuleCss;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

final class FootnoteRenderer extends BaseRenderer {

  
  /**
   * @see com.zensario.theme.html.BaseRenderer#renderBody(com.zensario.theme.Style)
   */
  @Override
  protected final void renderBody(final Style style) {
    appendPrevious();
    final HtmlBuilder builder = new HtmlBuilder();
    // Render the horizontal line.
    final String hrStyle = new HorizontalRuleCss().buildRuleCss(style);
    builder.openTag("hr", "style", hrStyle);
    final String itemStyle = style.getSubstyleContent(StyleType.FOOTNOTE_ITEM);
    // Render the footnotes.
    builder.openTag("ol", "class", "footnote");
    final String[] labels = Labels.footnotes(locale());
    // Exactly three labels are read, so Labels.footnotes must return at least three or the
    // indexing fails.
    for (int i = 0; i < 3; i++) {
      final String label = labels[i];
      builder.openTag("li", "style", itemStyle).appendText(label).openTag("/li");
    }
    builder.openTag("/ol");
    // Append the footnotes to the contents.
    appendRaw(builder.toString());
  }
  
}
