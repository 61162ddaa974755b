package com.zensario.pdf.footnote;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.Border;

/**
 * A horizontal line used to split the content from queued footnotes.
 */
final class FootnoteSeparator {

    private RenderContext context;
    // Screen geometry.
    private PageArea metrics;
    private float top;
    private float bottom;

    // Visual appearance.
    private Border style;
    private float ascent;
    private float descent;

    /**
     * Creates a separator.
     *
     * @param context the visual context
     */
    FootnoteSeparator(final RenderContext context) {
        this.context = context;
        metrics = context.getPage();
    }

    /**
     * Retrieves the styling information but does not take up any room.
     */
    final void loadStyle() {
        ComputedStyle style = context.lookupStyle("footnote");
        // Only the rule is kept; the margins below become the clearance around the line.
        this.style = style.getRule();

        ascent = style.getMarginTop();
        descent = style.getMarginBottom();
    }

    /**
     * Places the line on the graphics stream and moves on because the separator
     * was actually portrayed.
     */
    final void draw() {
        ComputedStyle parameters = context.lookupStyle("footnote");
        // Line length is the content width multiplied by the style's width percent.
        float fraction = metrics.getContentWidth() * parameters.getWidthPercent();

        // Despite their names, top and bottom hold the line's left and right x coordinates.
        top = metrics.getAlignedPosition(context.peekCurrent(), parameters, fraction);
        bottom = top + fraction;
        // The line sits one top margin below the current position.
        float vertical = context.getY() - ascent;

        context.getGraphicsState().drawLine(top, vertical, bottom, vertical, style);
        // Moves past both margins, matching the height reserved in FootnoteLayout.initialize.
        context.moveDown(-getHeight());
    }

    /**
     * Obtains the total amount of room required to draw the separator.
     *
     * @return margin clearance above and below.
     */
    final float getHeight() {
        return ascent + descent;
    }
}
