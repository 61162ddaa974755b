/*
 * Renders two unordered-list previews into one HtmlBuilder and writes them as a single line. The
 * first is a flat list of the first three locale list items. The second nests three levels deep
 * and styles the items at each depth with the UNORDERED_LIST1, UNORDERED_LIST2 and UNORDERED_LIST3
 * child CSS. Both outer lists take the style's own CSS.
 */
package com.zensario.theme.block;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

final class UnorderedListExample extends BlockRenderer {

    @Override
    protected final void renderContent(Style paragraphStyle) {
        String css = paragraphStyle.toCssDeclarations();
        String level1Css = paragraphStyle.getChildCss(StyleType.UNORDERED_LIST1);
        String level2Css = paragraphStyle.getChildCss(StyleType.UNORDERED_LIST2);
        String level3Css = paragraphStyle.getChildCss(StyleType.UNORDERED_LIST3);
        // At least eight items are needed, indices 0 to 7. Fewer would throw
        // ArrayIndexOutOfBoundsException below.
        String[] listItems = NavigationLabels.getListItems(locale());
        HtmlBuilder writer = new HtmlBuilder();

        // unordered list
        writer.openTag("ul", "class", "unordered_list", "style", css);
        // HtmlBuilder closes elements through openTag with a leading slash, so each opening call
        // needs a matching "/..." call in reverse order.
        writer.openTag("li", "style", level1Css).openTag("p").appendRaw(listItems[0]).openTag("/p").openTag("/li");
        writer.openTag("li", "style", level1Css).openTag("p").appendRaw(listItems[1]).openTag("/p").openTag("/li");
        writer.openTag("li", "style", level1Css).openTag("p").appendRaw(listItems[2]).openTag("/p").openTag("/li");
        writer.openTag("/ul");

        // nested list
        writer.openTag("ul", "class", "unordered_list", "style", css);
        writer.openTag("li", "style", level1Css);
        writer.openTag("p").appendRaw(listItems[0]).openTag("/p");
        // Inner ul tags carry no class or style; only their li items are styled, by level.
        writer.openTag("ul");
        writer.openTag("li", "style", level2Css);
        writer.openTag("p").appendRaw(listItems[3]).openTag("/p");
        writer.openTag("ul");
        writer.openTag("li", "style", level3Css);
        writer.openTag("p").appendRaw(listItems[4]).openTag("/p");
        writer.openTag("/li");
        writer.openTag("li", "style", level3Css);
        writer.openTag("p").appendRaw(listItems[5]).openTag("/p");
        writer.openTag("/li");
        writer.openTag("li", "style", level3Css);
        writer.openTag("p").appendRaw(listItems[6]).openTag("/p");
        writer.openTag("/li");
        writer.openTag("/ul");
        writer.openTag("/li");
        // After the three level-3 items (4, 5 and 6) close, item 7 comes back to level 2 as a
        // sibling of item 3.
        writer.openTag("li", "style", level2Css);
        writer.openTag("p").appendRaw(listItems[7]).openTag("/p");
        writer.openTag("/li");
        writer.openTag("/ul");
        writer.openTag("/li");
        // Closing the level-2 list and item 0 above returns the output to the top level for items
        // 1 and 2.
        writer.openTag("li", "style", level1Css).openTag("p").appendRaw(listItems[1]).openTag("/p").openTag("/li");
        writer.openTag("li", "style", level1Css).openTag("p").appendRaw(listItems[2]).openTag("/p").openTag("/li");
        writer.openTag("/ul");
        writeLine(writer.toString());
    }
}
