/*
 * Renders the blank-page preview: the label of the "blank_page" style is drawn halfway down the
 * panel and centred across a 500-point width. Nothing is drawn when the label is blank.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.pdf.style.ResolvedStyle;

import java.awt.Graphics2D;

import org.apache.commons.lang3.StringUtils;

public final class BlankPageElement extends PdfPreviewPanel {

    private static final long serialVersionUID = -6382649942183495686L;

    @Override
    protected final void drawDocument(final Graphics2D g) {
        yPosition += getHeight() / 2;

        ResolvedStyle s = getStyle("blank_page");

        String label = s.getLabel();
        if (StringUtils.isNotBlank(label)) {
            float p = 500f;
            float size = AppHelper.pointsToPixels(p);
            // x is half of the gap between the 500-point width in pixels and the measured label,
            // so the label sits centred.
            setXPosition((size - s.measureString(label)) / 2);
            drawText(g, label, "blank_page");
        }
    }
}
