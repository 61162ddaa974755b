/*
 * Draws a sample document that previews how bulleted lists look: an intro paragraph, a flat
 * three-item list, a middle paragraph, a list that nests down to level three and back out, and a
 * closing paragraph. The horizontal position is state shared across the panel, so every rightward
 * shift is later undone by the same amount under the same condition. One NumberingContext is reset
 * before each list and passed to buildMarker, which renders each item's marker and updates the
 * matching "_n" style's numbering width.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.block.NavigationLabels;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import java.awt.Graphics2D;

/**
 * Preview panel for unordered (bulleted) lists in PDF.
 * <p>
 * This panel demonstrates hierarchical bullet lists with multiple levels of
 * indentation.
 */
public final class UnorderedListPreview extends PdfPreviewPanel {

    private static final long serialVersionUID = 1516110216637441378L;

    /**
     * Draws an unordered list hierarchy with bullet symbols only.
     *
     * @param g2d the Graphics2D context
     */
    @Override
    protected final void drawDocument(Graphics2D g2d) {
        alignIndent("normal", "unordered_list", "unordered_list1", "unordered_list2", "unordered_list3");
        drawText(g2d, NavigationLabels.getIntroText(getDocumentLocale()), "normal");
        advanceByMax("normal", "unordered_list");

        NumberingContext context = NumberingContext.createDefault();

        String name = "unordered_list1";
        // The first-level bullet is measured before any item is drawn, so the "_n" style's
        // numbering width and the hang offset below rest on the same marker width.
        Style style = getStyle(name).getStyle();
        String bullet = style.getNumbering().renderHtml(context);
        // Removes every tag from the rendered HTML, matching lazily up to the nearest ">", so
        // "<b>x</b>" becomes "x" and only visible text is measured.
        bullet = bullet.replaceAll("<(.|\\n)+?>", "");
        ResolvedStyle numberStyle = getStyle(name + "_n");
        numberStyle.updateNumberingWidth(numberStyle.measureString(bullet));
    // The list is indented by its left margin in points; with outside numbering the marker and its
    // text indent hang into that margin, e.g. margin 20, marker 5 and indent 7 leave an 8 pt
    // shift.
    float indentOffset = getStyle(name).getMarginLeft();
        String outsideNumber = style.getValue(PropertyType.NUMBERING_POSITION);
        if ("outside".equals(outsideNumber)) {
            indentOffset = indentOffset - (numberStyle.measureString(bullet) + numberStyle.getNumberingTextIndent());
        }
        // A zero or negative offset causes no shift, and the matching restore below checks the
        // same condition, so x always returns to where it started.
        if (indentOffset > 0) {
            setXPosition(getXPosition() + AppHelper.pointsToPixels(indentOffset));
        }

        // Indices 0 to 7 are used, so the locale's item list needs at least eight entries.
        String[] items = NavigationLabels.getListItems(getDocumentLocale());
        context.resetChildren(StyleType.UNORDERED_LIST);
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST1, context) + items[0], "unordered_list1");
        // Each advanceByMax call names the style just drawn and then the style drawn next.
        advanceByMax("unordered_list1", "unordered_list1");
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST1, context) + items[1], "unordered_list1");
        advanceByMax("unordered_list1", "unordered_list1");
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST1, context) + items[2], "unordered_list1");

        if (indentOffset > 0) {
            setXPosition(getXPosition() - AppHelper.pointsToPixels(indentOffset));
        }

        advanceByMax("unordered_list", "normal");
        drawText(g2d, NavigationLabels.getMiddleText(getDocumentLocale()), "normal");
        advanceByMax("normal", "unordered_list");

        if (indentOffset > 0) {
            setXPosition(getXPosition() + AppHelper.pointsToPixels(indentOffset));
        }

        // The context is reset again so the second list's markers start over instead of continuing
        // the first list.
        context.resetChildren(StyleType.UNORDERED_LIST);
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST1, context) + items[0], "unordered_list1");
        advanceByMax("unordered_list1", "unordered_list2");
    // Each deeper level moves right by its parent level's left margin; the steps below reverse
    // these shifts in opposite order, using the same styles.
    float shift = getStyle("unordered_list1").getMarginLeft();
        setXPosition(getXPosition() + AppHelper.pointsToPixels(shift));
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST2, context) + items[3], "unordered_list2");
        advanceByMax("unordered_list2", "unordered_list3");
    shift = getStyle("unordered_list2").getMarginLeft();
        setXPosition(getXPosition() + AppHelper.pointsToPixels(shift));
    // Items 4 to 6 are the third-level entries, all drawn at the deepest shift.
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST3, context) + items[4], "unordered_list3");
        advanceByMax("unordered_list3", "unordered_list3");
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST3, context) + items[5], "unordered_list3");
        advanceByMax("unordered_list3", "unordered_list3");
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST3, context) + items[6], "unordered_list3");
        advanceByMax("unordered_list3", "unordered_list2");
    shift = getStyle("unordered_list2").getMarginLeft();
        setXPosition(getXPosition() - AppHelper.pointsToPixels(shift));
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST2, context) + items[7], "unordered_list2");
        advanceByMax("unordered_list2", "unordered_list1");
    shift = getStyle("unordered_list1").getMarginLeft();
        setXPosition(getXPosition() - AppHelper.pointsToPixels(shift));
    // Back at level one, the list closes with the same two items it began with.
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST1, context) + items[0], "unordered_list1");
        advanceByMax("unordered_list1", "unordered_list1");
    drawText(g2d, buildMarker(StyleType.UNORDERED_LIST1, context) + items[1], "unordered_list1");

        // Undoes the outer list indent before the closing paragraph.
        if (indentOffset > 0) {
            setXPosition(getXPosition() - AppHelper.pointsToPixels(indentOffset));
        }

        advanceByMax("unordered_list", "normal");
        drawText(g2d, NavigationLabels.getClosingText(getDocumentLocale()), "normal");
    }

    /**
     * Returns an empty string for a null level. Otherwise the style name is the enum name in lower
     * case, e.g. UNORDERED_LIST2 gives "unordered_list2" and "unordered_list2_n". The plain
     * rendering (renderWith with false) sets the number style's width, and the HTML rendering is
     * returned for drawing.
     */
    private String buildMarker(StyleType level, NumberingContext context) {
        String html = "";
        if (level != null) {
            String type = level.toString().toLowerCase();
            ResolvedStyle bulletStyle = getStyle(type);
            ResolvedStyle numberStyle = getStyle(type + "_n");
            HeadingNumbering numbering = new HeadingNumbering(level, bulletStyle.getNumberingFormat(), bulletStyle.getListStyleType());
            numberStyle.updateNumberingWidth(numberStyle.measureString(numbering.renderWith(context, false)));
            html = numbering.renderHtml(context);
        }
        return html;
    }
}
