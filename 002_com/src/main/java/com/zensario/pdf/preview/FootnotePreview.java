/*
 * Draws a footnote sample: an opening paragraph, a separator line in the footnote style, then each
 * footnote label numbered from 1. It extends HorizontalLinePreview to use drawSeparator. The x
 * position is changed when the "1. " mark is wider than the item's left margin, and it is shifted
 * by that margin for the list. The earlier x is restored once the list is done.
 */
package com.zensario.pdf.preview;

import com.zensario.base.web.tag.UnitConverter;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;

public final class FootnotePreview extends HorizontalLinePreview {

    private static final long serialVersionUID = 2784186257681711023L;

    private ComputedStyle itemStyle;

    @Override
    protected final void drawPage(Graphics2D g)
    {

        fitDescent("normal", "footnote", "footnote_item");
        itemStyle = getStyleFor("footnote_item");
        String markLabel = "1. ";
        float width;
        // lineWidth is the converted width of the "1. " mark, and leftMargin is the item's
        // converted left margin; the two are compared to place the numbers.
        float lineWidth =
                UnitConverter.convert(width = getStyleFor("footnote_item").measureText(markLabel));
        float leftMargin =
                UnitConverter.convert(width = itemStyle.getMarginLeft());
        // When the mark is wider than the margin, x is set to the difference; for example, a
        // 20-wide mark with a 12 margin sets x to 8.
        if (lineWidth > leftMargin)
        {
            setXPos(lineWidth - leftMargin);
        }

        drawStyledText(g, NavigationLabels.getFirstParagraph(getTextLocale()), "normal");
        advanceByMax("normal", "footnote");

        drawSeparator(g, "footnote");
        advanceByMax("footnote", "footnote_item");

        int num = 1;
        float oldMargin = getXPos();

        setXPos(oldMargin + leftMargin);
        // The number's x is the margin minus the mark width, clamped at 0. With a 30 margin and a
        // 20 mark it is 10.
        float xMark = Math.max(0, leftMargin - lineWidth);

        String items[] = NavigationLabels.getFootnotes(getTextLocale());
        for (String item : items)
        {
            // Each number sits one converted line height below the current yPos. The text beside
            // it is given 500 minus the item's left and right margins as its width.
            drawStyledString(g, (num++) + ".", xMark,  yPos
                    + UnitConverter.convert(width = itemStyle.getLineHeight()), itemStyle);
            drawTextLine(g, item, "footnote_item", 500 - itemStyle.getMarginLeft()
                - itemStyle.getMarginRight());
            advanceByMax("footnote_item", "footnote_item");
        }

        setXPos(oldMargin);

    }

}
