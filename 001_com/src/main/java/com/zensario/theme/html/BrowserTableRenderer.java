/*
 * Renders a sample table with fixed content to preview a table style. The table, header, row and
 * cell CSS come from the given style and its named substyles. The caption side and caption look
 * come from the theme's TABLE and TABLE_CAPTION styles, fetched through getStyle. The header and
 * footer share the same header styles, and there are three body rows of four columns each.
 */
package com.zensario.theme.html;

import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;

import org.apache.commons.lang3.StringUtils;

/**
 * Generate HTML for browser application table.
 *
 */
final class BrowserTableRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBlock(Style style) {
    // The table is always forced to full width. Caption side is read from the theme's TABLE style,
    // not from the style being rendered, and is added only when that value is non-null.
    String blockStyleText = style.toCssDeclarations() + " width: 100%;";
    String captionText = getStyle(StyleType.TABLE).getValue(PropertyType.CAPTION_SIDE);
    if (captionText != null) {
      blockStyleText += "caption-side: " + captionText + ";";
    }
    String headerStyleText = style.getSubstyleContentByName("header");
    String headerRowStyleText = style.getSubstyleContentByName("header_row");
    String rowStyleText = style.getSubstyleContentByName("row");

    append("<table style='%s'>", blockStyleText);

    Style captionTextStyle = getStyle(StyleType.TABLE_CAPTION);
    NumberingContext context = NumberingContext.createDefault();
    // The caption number is formatted from a fresh default numbering context, so the preview shows
    // the first number the caption numbering would produce.
    String numberingText = captionTextStyle.getNumbering().format(context);
    // With blank numbering text the caption holds only its text. Otherwise the number goes in a
    // table_caption_n span that takes its CSS from numberingCss.
    if (StringUtils.isBlank(numberingText)) {
      append("<caption style='%s'>Web Browser</caption>", captionTextStyle.toCssDeclarations());
    } else {
      String numberingStyleText = numberingCss(captionTextStyle);
      append("<caption style='%s'><span class='table_caption_n' style='%s'>%s</span>Web Browser</caption>",
          captionTextStyle.toCssDeclarations(), numberingStyleText, numberingText);
    }

    append("<thead style='%s'>", headerStyleText);
    append("<tr style='%s'>", headerRowStyleText);
    renderHeaderCell(style, "Name");
    renderHeaderCell(style, "Company");
    renderHeaderCell(style, "URL");
    renderHeaderCell(style, "Version");
    appendRaw("</tr>");
    appendRaw("</thead>");

    appendRaw("<tbody>");
    // Each row lists its values in the same order as the header cells: Name, Company, URL and
    // Version.
    String[][] strings = new String[][] {
        { "Firefox", "Mozilla", "http://www.mozilla.com/firefox", "3.6.8" },
        { "Safari", "Apple", "http://www.apple.com/safari", "4.05" },
        { "Chrome", "Google", "http://www.google.com/chrome", "4.05" }, };
    for (String[] strings2 : strings) {
      append("<tr style='%s'>", rowStyleText);
      renderCell(style, strings2[0]);
      renderCell(style, strings2[1]);
      renderCell(style, strings2[2]);
      renderCell(style, strings2[3]);
      appendRaw("</tr>");
    }
    appendRaw("</tbody>");
    
    // The footer repeats the header cells and reuses the header and header_row substyles.
    append("<tfoot style='%s'>", headerStyleText);
    append("<tr style='%s'>", headerRowStyleText);
    renderHeaderCell(style, "Name");
    renderHeaderCell(style, "Company");
    renderHeaderCell(style, "URL");
    renderHeaderCell(style, "Version");
    appendRaw("</tr>");
    appendRaw("</tfoot>");

    appendRaw("</table>");

  }

  /**
   * The header_cell substyle is looked up again on every call, so a change to the style shows up
   * in every cell.
   */
  private void renderHeaderCell(Style style, String text) {
    String headerCellstyleText = style.getSubstyleContentByName("header_cell");
    append("<th style='%s'><p>%s</p></th>", headerCellstyleText, text);
  }

  /**
   * Body cells use the cell substyle, and each value is wrapped in a paragraph the same way as the
   * header cells.
   */
  private void renderCell(Style style, String text) {
    String cellStyleText = style.getSubstyleContentByName("cell");
    append("<td style='%s'><p>%s</p></td>", cellStyleText, text);
  }
}
