/*
 * Renders two sample unordered lists to preview list levels one to three. The first list is flat.
 * The second nests a level-2 list inside its first item and a level-3 list inside the first
 * level-2 item. Only the li elements carry the UNORDERED_LIST1 to UNORDERED_LIST3 substyles. Both
 * outer ul elements take the block CSS.
 */
package com.zensario.theme.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

/**
 * Generate HTML for list type.
 *
 */
final class ListRenderer extends BaseRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void renderBlock(Style style) {
    String blockStyle = style.toCssDeclarations();
    String listLevel1Style = style.getSubstyleContent(StyleType.UNORDERED_LIST1);
    String listLevel2Style = style.getSubstyleContent(StyleType.UNORDERED_LIST2);
    String listLevel3Style = style.getSubstyleContent(StyleType.UNORDERED_LIST3);
    // Indexes 0 to 7 are read, so the localized list must have at least eight entries. Entries 1
    // and 2 are shown in both lists.
    String[] listTexts = Labels.listItems(locale());
    HtmlBuilder htmlBuilder = new HtmlBuilder();
    htmlBuilder.openTag("ul", "class", "unordered_list", "style", blockStyle);
    htmlBuilder.openTag("li", "style", listLevel1Style).openTag("p").appendText(listTexts[0]).openTag("/p").openTag("/li");
    htmlBuilder.openTag("li", "style", listLevel1Style).openTag("p").appendText(listTexts[1]).openTag("/p").openTag("/li");
    htmlBuilder.openTag("li", "style", listLevel1Style).openTag("p").appendText(listTexts[2]).openTag("/p").openTag("/li");
    htmlBuilder.openTag("/ul");
    // 2nd list
    htmlBuilder.openTag("ul", "class", "unordered_list", "style", blockStyle);
    htmlBuilder.openTag("li", "style", listLevel1Style);
    htmlBuilder.openTag("p").appendText(listTexts[0]).openTag("/p");

    // The nested ul elements get no style attribute, so nesting depth shows only through the li
    // substyles.
    htmlBuilder.openTag("ul");
    htmlBuilder.openTag("li", "style", listLevel2Style);
    htmlBuilder.openTag("p").appendText(listTexts[3]).openTag("/p");

    htmlBuilder.openTag("ul");
    htmlBuilder.openTag("li", "style", listLevel3Style);
    htmlBuilder.openTag("p").appendText(listTexts[4]).openTag("/p");
    htmlBuilder.openTag("/li");
    htmlBuilder.openTag("li", "style", listLevel3Style);
    htmlBuilder.openTag("p").appendText(listTexts[5]).openTag("/p");
    htmlBuilder.openTag("/li");
    htmlBuilder.openTag("li", "style", listLevel3Style);
    htmlBuilder.openTag("p").appendText(listTexts[6]).openTag("/p");
    htmlBuilder.openTag("/li");
    htmlBuilder.openTag("/ul");

    // Closes the level-2 li only after its level-3 list has been closed, which keeps the nesting
    // well formed.
    htmlBuilder.openTag("/li");

    htmlBuilder.openTag("li", "style", listLevel2Style);
    htmlBuilder.openTag("p").appendText(listTexts[7]).openTag("/p");
    htmlBuilder.openTag("/li");
    
    // Closes the level-2 list and then the first level-1 li that contains it, before the remaining
    // level-1 items are added.
    htmlBuilder.openTag("/ul");
    htmlBuilder.openTag("/li");

    htmlBuilder.openTag("li", "style", listLevel1Style).openTag("p").appendText(listTexts[1]).openTag("/p").openTag("/li");
    htmlBuilder.openTag("li", "style", listLevel1Style).openTag("p").appendText(listTexts[2]).openTag("/p").openTag("/li");
    htmlBuilder.openTag("/ul");
    appendRaw(htmlBuilder.toString());
  }
}
