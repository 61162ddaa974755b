/*
 * Renders five heading levels in turn, each as an h1 to h5 element styled with its heading
 * substyle and followed by the base next paragraph. A heading gets a numbering span in front of
 * its text only when its substyle defines both a numbering format and a list style type and the
 * formatted number is not blank.
 */
package com.zensario.theme.html;

import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;

import org.apache.commons.lang3.StringUtils;

final class HeadingRenderer extends BaseRenderer {
  
  
  /**
   * @see com.zensario.theme.html.BaseRenderer#renderBody(com.zensario.theme.Style)
   */
  @Override
  protected final void renderBody(final Style style) {
    final StyleType[] styleTypes =
        { StyleType.HEADING1, StyleType.HEADING2, StyleType.HEADING3, StyleType.HEADING4,
            StyleType.HEADING5 };
    // One context is created for the whole loop and passed to the numbering of every level.
    final NumberingContext context = NumberingContext.createDefault();
    for (int i = 0; i < styleTypes.length; ++i) {
      final StyleType styleType = styleTypes[i];
      final String styleContent = style.getSubstyleContent(styleType);
      String text = Labels.headingText(locale());
      final Style substyle = style.getSubstyle(styleType);
      if (substyle.hasProperty(PropertyType.NUMBERING_FORMAT)
          && substyle.hasProperty(PropertyType.LIST_STYLE_TYPE)) {
        final String proposal = style.getSubstyle(styleType).getNumbering().formatFor(context);
        if (StringUtils.isNotBlank(proposal)) {
          final String numbering = String.format("<span class=\"%s_n\" style=\"%s\">%s</span>", //
              styleType.toString().toLowerCase(), numberingCss(style.getSubstyle(styleType)),
              proposal);
          text = numbering + text;
        }
      }
      final int level = Math.max(1, i + 1);
      // Positional arguments: the level fills both tag names, so i = 2 yields an h3 element whose
      // class is the lowercased style type.
      final String template = "<h%1$d class=\"%3$s\" style=\"%2$s\">%4$s</h%1$d>";
      appendFormat(template, level, styleContent, styleType.toString().toLowerCase(), text);
      appendNext();
    }
  }
  
}
