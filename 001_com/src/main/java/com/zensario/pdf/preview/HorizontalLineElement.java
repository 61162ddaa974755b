/*
 * Renders a paragraph, a horizontal rule and a closing paragraph. drawLine is also reused by
 * subclasses such as FootnoteElement to draw a line in any named style.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.BorderSpec;
import com.zensario.theme.html.Labels;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

public class HorizontalLineElement extends PdfPreviewPanel {

    private static final long serialVersionUID = -6594912543203501301L;
    
    public HorizontalLineElement() {
    }
    
    @Override
    protected void drawDocument(Graphics2D g) {
        alignIndent("normal");
        drawText(g, Labels.getParagraphText(getDocumentLocale()), "normal");
        advanceByMax("normal", "horizontal_line");
        
        drawLine(g, "horizontal_line");
        
        advanceByMax("horizontal_line", "normal");
        drawText(g, Labels.getClosingText(getDocumentLocale()), "normal");
    }
    
    /**
     * Draws a line at the current y whose length is the style's width fraction of a 500-point
     * body. The line is positioned by the style's text alignment, and the stroke is set from its
     * line decoration and restored afterwards.
     */
    protected final void drawLine(Graphics2D g, String styleName) {
        ResolvedStyle hl = getStyle(styleName);
        Line2D.Float l = new Line2D.Float();
        final float y = this.yPosition;
        l.y1 = y;
        l.y2 = y;

        // Width
        final float lineWidthP = hl.getWidth();
        final float width = (1 - 0) * 500;
        // Example: if 500 points convert to 600 px, a width of 0.5 gives a 300 px line.
        float linePx = AppHelper.pointsToPixels(width) * lineWidthP;

        final float x = getXPosition();

        // A full-width line always starts at x, whatever the alignment.
        if (lineWidthP != 1) {
            final String alignment = hl.getTextAlign();
            // Centred example: with a 600 px body and a 300 px line, x1 is x + 150.
            if ("center".equals(alignment)) {
                l.x1 = x + (AppHelper.pointsToPixels(width) - linePx) / 2;
                l.x2 = l.x1 + linePx;
            } else if ("right".equals(alignment)) {
                l.x2 = x + AppHelper.pointsToPixels(width);
                l.x1 = l.x2 - linePx;
            } else {
                l.x1 = x;
                l.x2 = x + linePx;
            }
        } else {
            l.x1 = x;
            l.x2 = x + linePx;
        }

        // Draw
        BorderSpec b = hl.getLineDecoration();
        Stroke s = g.getStroke();
        // Stroke width is at least 1 px, so a zero-width decoration still shows.
        g.setStroke(new BasicStroke(Math.max(1f, b.getWidth())));
        g.setColor(b.getColor());
        g.draw(l);
        
        g.setStroke(s);
    }
}
