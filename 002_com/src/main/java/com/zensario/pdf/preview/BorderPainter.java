/*
 * Paints a box from a Border description onto a Graphics2D. When the border has colors, the box is
 * filled first in the first color, and then each present side is drawn as a separate line with its
 * own stroke and color. Sides are drawn top, right, bottom, left, so where two sides meet at a
 * corner the later one paints over the earlier one. The caller's stroke is restored at the end,
 * but the graphics color is left at the last color set.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.BorderSpec;
import com.zensario.theme.BorderStyleType;
import com.zensario.theme.Border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Fills the background and draws the borders of a rectangle.
 */
public final class BorderPainter {

    /**
     * Filling comes before the lines so that the border strokes stay visible on top of the
     * background.
     */
    public final void paintBorders(Graphics2D g, Rectangle2D.Float rect, Border borders)
    {
        Stroke oldStroke = g.getStroke();
        if (borders.hasColors())
        {
            Color backgroundColor = borders.getFirstColor();
            g.setColor(backgroundColor);
            g.fill(rect);
        }
        if (borders.hasTop())
        {
            // Each line lies on an edge of the rectangle, and BasicStroke centres its width on the
            // path, so half of the stroke falls outside rect.
            Line2D.Float top =
                    new Line2D.Float(rect.x, rect.y, (rect.x + rect.width), rect.y);
            BorderSpec b = borders.getTop();
            g.setStroke(createStroke(b));
            Color c = b.getColor();
            g.setColor(c);
            g.draw(top);
        }
        if (borders.hasRight())
        {
            Line2D.Float right =
                    new Line2D.Float(rect.x + rect.width, rect.y, rect.x + rect.width,
                                     (rect.y + rect.height));
            BorderSpec b = borders.getRight();
            g.setStroke(createStroke(b));
            Color c = b.getColor();
            g.setColor(c);
            g.draw(right);
        }
        if (borders.hasBottom())
        {
            Line2D.Float bottom =
                    new Line2D.Float(rect.x, rect.y + rect.height, rect.x + rect.width,
                                     rect.y + rect.height);
            BorderSpec b = borders.getBottom();
            g.setStroke(createStroke(b));
            Color c = b.getColor();
            g.setColor(c);
            g.draw(bottom);
        }
        if (borders.hasLeft())
        {
            Line2D.Float left =
                    new Line2D.Float(rect.x, rect.y, rect.x, (rect.y + rect.height));
            BorderSpec b = borders.getLeft();
            g.setStroke(createStroke(b));
            Color c = b.getColor();
            g.setColor(c);
            g.draw(left);
        }

        g.setStroke(oldStroke);
    }

    private static Stroke createStroke(BorderSpec b)
    {
        // Widths below 1, including zero and negative values, are raised to 1 so that a declared
        // side is always visible.
        float width = Math.max(1.0f, b.getWidth());
        Stroke stroke;
        if (b.getStyle() == BorderStyleType.DASHED)
        {
            // A one-value dash array is used for both dash and gap, which gives 10-unit dashes
            // with 10-unit gaps.
            stroke =
                    new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                                    10.0f, new float[] { 10 }, 0.0f);
        }
        else if (b.getStyle() == BorderStyleType.DOTTED)
        {
            // The same pattern at 2 units gives short dots with equal gaps.
            stroke =
                    new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                                    2.0f, new float[] { 2 }, 0.0f);
        }
        else
        {
            // Solid line for every other style value.
            stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
        }
        return stroke;
    }
}
