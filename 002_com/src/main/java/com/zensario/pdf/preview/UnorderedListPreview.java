/*
 * Draws an unordered-list sample: an opening paragraph, a flat three-item list, a middle
 * paragraph, a list that nests to the third level and back, and a closing paragraph. renderItem
 * produces each item's marker from the list style's numbering format and a shared
 * NumberingContext. It also records the marker width on the matching "_n" style. The horizontal
 * position moves by the list indent and then by each level's left margin. Every move right is
 * later undone by a matching move left, so the closing paragraph starts where the first one did.
 */
package com.zensario.pdf.preview;

import com.zensario.base.web.tag.UnitConverter;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.block.NavigationLabels;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

import java.awt.Graphics2D;

public final class UnorderedListPreview extends PagePreview {

    private static final long serialVersionUID = 1516110216637441378L;

    @Override
    protected final void drawPage(Graphics2D g)
    {
        fitDescent("normal", "unordered_list", "unordered_list1", "unordered_list2", "unordered_list3");
        drawStyledText(g, NavigationLabels.getFirstParagraph(getTextLocale()), "normal");
        advanceByMax("normal", "unordered_list");

        NumberingContext ctx = NumberingContext.createDefault();
        ComputedStyle numbering;
        float indent;

        String type = "unordered_list1";
        // The first-level marker is rendered once before the lists, so that its width can size the
        // indent.
        ElementStyle style = getStyleFor(type).getStyle();
        String num = style.getHelper().renderWith(ctx);
        // Removes anything between angle brackets, so "<span>-</span>" becomes "-" and only
        // visible text is measured.
        num = num.replaceAll("<(.|\\n)+?>", "");
        numbering = getStyleFor(type + "_n");
        numbering.updateNumberingWidth(numbering.measureText(num));
        indent = getStyleFor(type).getMarginLeft();

        // With outside numbering, the marker hangs into the margin, so the indent shrinks by the
        // marker width plus its text indent. For example, a 20 margin, an 8-wide marker and a 4
        // gap leave an indent of 8.
        if ("outside".equals(style.getPropertyValue(StyleProperty.NUMBERING_POSITION)))
        {
            indent -= numbering.measureText(num) + numbering.getNumberingTextIndent();
        }
        // A zero or negative indent is skipped here and at each place it would be undone, which
        // keeps the shifts balanced.
        if (indent > 0)
            setXPos(getXPos() + UnitConverter.convert(indent));

        String items[] = NavigationLabels.getListItems(getTextLocale());
        // Counters are reset before each list so that both lists restart their markers.
        ctx.resetSubCounters(ElementStyle2.UNORDERED_LIST);
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST1, ctx) + items[0], "unordered_list1");
        advanceByMax("unordered_list1", "unordered_list1");
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST1, ctx) + items[1], "unordered_list1");
        advanceByMax("unordered_list1", "unordered_list1");
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST1, ctx) + items[2], "unordered_list1");
        if (indent > 0)
            setXPos(getXPos() - UnitConverter.convert(indent));
        advanceByMax("unordered_list", "normal");
        drawStyledText(g, NavigationLabels.getSecondParagraph(getTextLocale()), "normal");
        advanceByMax("normal", "unordered_list");

        if (indent > 0)
            setXPos(getXPos() + UnitConverter.convert(indent));

        ctx.resetSubCounters(ElementStyle2.UNORDERED_LIST);
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST1, ctx) + items[0], "unordered_list1");
        advanceByMax("unordered_list1", "unordered_list2");

        // Holds the level-one left margin, not a font size; adding it nests level two under level
        // one.
        float fontSize = getStyleFor("unordered_list1").getMarginLeft();
        setXPos(getXPos() + UnitConverter.convert(fontSize));
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST2, ctx) + items[3], "unordered_list2");
        advanceByMax("unordered_list2", "unordered_list3");

        fontSize = getStyleFor("unordered_list2").getMarginLeft();
        setXPos(getXPos() + UnitConverter.convert(fontSize));
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST3, ctx) + items[4], "unordered_list3");
        advanceByMax("unordered_list3", "unordered_list3");
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST3, ctx) + items[5], "unordered_list3");
        advanceByMax("unordered_list3", "unordered_list3");
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST3, ctx) + items[6], "unordered_list3");
        advanceByMax("unordered_list3", "unordered_list2");

        // Going back up subtracts the same margins in reverse order, level two first and then
        // level one.
        fontSize = getStyleFor("unordered_list2").getMarginLeft();
        setXPos(getXPos() - UnitConverter.convert(fontSize));
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST2, ctx) + items[7], "unordered_list2");
        advanceByMax("unordered_list2", "unordered_list1");

        fontSize = getStyleFor("unordered_list1").getMarginLeft();
        setXPos(getXPos() - UnitConverter.convert(fontSize));
        // Items 0 and 1 are reused for the last two first-level entries; the label array needs at
        // least eight entries for index 7.
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST1, ctx) + items[0], "unordered_list1");
        advanceByMax("unordered_list1", "unordered_list1");
        drawStyledText(g, renderItem(ElementStyle2.UNORDERED_LIST1, ctx) + items[1], "unordered_list1");

        if (indent > 0)
            setXPos(getXPos() - UnitConverter.convert(indent));
        advanceByMax("unordered_list", "normal");
        drawStyledText(g, NavigationLabels.getLastParagraph(getTextLocale()), "normal");
    }

    /**
     * Builds the marker for one list level. Style names come from the lowercase enum name, so
     * UNORDERED_LIST2 reads unordered_list2 and unordered_list2_n. The formatted rendering is
     * measured and stored as the numbering width on the "_n" style before the marker is returned.
     * A null type gives an empty string.
     */
    private String renderItem(ElementStyle2 elementType, NumberingContext ctx)
    {
        String item = "";
        if (elementType != null)
        {
            String type = elementType.toString().toLowerCase();

            ComputedStyle listStyle = getStyleFor(type);
            ComputedStyle itemStyle = getStyleFor(type + "_n");

            HeadingNumbering numbering =
                    new HeadingNumbering(elementType, listStyle.getNumberingFormat(),
                                         listStyle.getListStyleType());

            // Update the item's text width
            itemStyle.updateNumberingWidth(itemStyle
                .measureText(numbering.renderFormatted(ctx, false)));
            item = numbering.renderWith(ctx);
        }
        return item;

    }

}
