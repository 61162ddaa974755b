/*
 * Renders a footnote preview: a paragraph, the separator line drawn by the inherited drawLine,
 * then three numbered footnotes. The left offset is first widened when the first marker is wider
 * than the footnote item's left margin. Each footnote resets x to the same base so the markers
 * align, and x is restored at the end.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.html.Labels;

import java.awt.Graphics2D;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class FootnoteElement extends HorizontalLineElement {

    private static final long serialVersionUID = 2784186257681711023L;

    /**
     * Resolved "footnote_item" style, set at the start of each draw and used by the marker and
     * text steps.
     */
    private ResolvedStyle footnoteItem;

    @Override
    protected final void drawDocument(final Graphics2D g) {
        alignIndent("normal", "footnote", "footnote_item");

        final String style = "footnote_item";
        footnoteItem = getStyle(style);

        // Fix indent (in case the numbering format is wider than the available space)
        float px;
        final String formatString = footnoteItem.getNumberingFormat();
        // A plain "${n}" format yields "1", which is numeric and becomes "1."; a format like
        // "(${n})" stays "(1)".
        String firstFormat = formatString.replaceAll(Pattern.quote("${n}"), "1");
        if (StringUtils.isNumeric(firstFormat)) {
            firstFormat += ".";
        }
        px = AppHelper.pointsToPixels(getStyle("footnote_item").measureString(firstFormat));
        float mleft = footnoteItem.getMarginLeft();
        float mleftPx = AppHelper.pointsToPixels(mleft);

        // Example: a 20 px marker against a 12 px margin sets x to the overflow, 8 px, so the
        // marker is not pushed left of the text column.
        if (px > mleftPx) {
            setXPosition(px - mleftPx);
        }

        // Top text + Line
        drawText(g, Labels.getFootnoteParagraphText(getDocumentLocale()), "normal");
        advanceByMax("normal", "footnote");
        drawLine(g, "footnote");
        advanceByMax("footnote", "footnote_item");

        // list contents
        int counter = 1;
        float x = getXPosition();

        // Marker box width; it is 0 when the marker overflows the margin, as in the example above.
        float width = Math.max(0, mleftPx - px);

        final String[] footnotesText = Labels.getFootnotes(getDocumentLocale());
        // Exactly three footnotes are drawn, so the locale must supply at least three.
        for (int j = 0; j < 3; j++) {
            String footnotesTextItem = footnotesText[j];
            setXPosition(x + mleftPx);
            String formatted = formatString.replaceAll(Pattern.quote("${n}"), String.valueOf(counter++));
            if (StringUtils.isNumeric(formatted)) {
                formatted += ".";
            }
            // The marker's y is one line height below the current y.
            drawStyledText(g, formatted, width,
                    this.yPosition + AppHelper.pointsToPixels(footnoteItem.getLineHeight()), footnoteItem);
            setXPosition(getXPosition() + footnoteItem.measureString(" "));

            // Text width is the 500-point body width minus the item's left and right margins.
            drawText(g, footnotesTextItem, "footnote_item",
                    500 - footnoteItem.getMarginLeft() - footnoteItem.getMarginRight());
            advanceByMax("footnote_item", "footnote_item");
        }
        setXPosition(x);
    }
}
