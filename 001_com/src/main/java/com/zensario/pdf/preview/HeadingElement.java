/*
 * Renders heading levels one to five, each followed by a body paragraph. A first pass formats
 * every heading's numbering with a default context, records its width in the matching "_n" style,
 * and widens the left offset for numbers placed outside. The second pass draws each numbered
 * heading and its paragraph.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.pdf.style.DerivedStyle;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.html.Labels;
import com.zensario.theme.numbering.NumberingContext;

import java.awt.Graphics2D;

public class HeadingElement extends PdfPreviewPanel {

    private static final long serialVersionUID = -5273933479168786154L;

    @Override
    protected final void drawDocument(final Graphics2D g) {
        String[] styles = new String[]{
            "heading1",
            "heading2",
            "heading3",
            "heading4",
            "heading5",
            "normal"};
        alignIndent(styles);

        // Five slots for the five heading levels; "normal" is last in styles, so the loops never
        // number it, and styles[i + 1] names the block that follows.
        String[] numbering = new String[5];
        // Calculate numbering text indent
        final int numberCount = numbering.length;
        float px = 0f;
        NumberingContext nc = NumberingContext.createDefault();
        for (int i = 0; i < numberCount; i++) {
            String styleName = styles[i];
            Style s = getStyle(styleName).getStyle();
            numbering[i] = s.getNumbering().format(nc);

            // Tags are stripped before measuring, so "<b>1.</b>" measures as "1.".
            String lengthStr = numbering[i].replaceAll("<(.|\\n)+?>", "");
            ResolvedStyle rs = getStyle(styleName + "_n");
            rs.updateNumberingWidth(rs.measureString(lengthStr));

            final String pos = s.getValue(PropertyType.NUMBERING_POSITION);
            if ("outside".equals(pos)) {
                // The shift is the widest outside number plus its text indent across all levels,
                // so the text of every heading starts in one column.
                px = Math.max(px, rs.measureString(lengthStr) + rs.getNumberingTextIndent());
            }
        }
        if (px > 0) {
            setXPosition(getXPosition() + AppHelper.pointsToPixels(px));
        }

        // The cast requires getStyle to return a DerivedStyle for "normal"; otherwise a
        // ClassCastException is thrown.
        DerivedStyle rs = (DerivedStyle) getStyle("normal");
        for (int i = 0; i < numberCount; i++) {
            drawBox(g, numbering[i] + Labels.getHeadingText(getDocumentLocale()), styles[i]);
            advanceByMax(styles[i], "normal");

            float currentIndent = rs.getMarginLeft();
            float indent = getStyle("heading" + (i + 1)).getStyle().getFloatValue(PropertyType.SECTION_INDENT);
            // The heading's section indent is added to normal's margin only for this paragraph and
            // undone right after, so indents don't pile up across levels.
            rs.setMarginLeft(currentIndent + indent);
            drawText(g, Labels.getParagraphText(getDocumentLocale()), "normal");
            rs.setMarginLeft(currentIndent);

            advanceByMax("normal", styles[i + 1]);
        }
    }
}
