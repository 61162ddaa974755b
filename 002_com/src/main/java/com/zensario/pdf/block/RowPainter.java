/*
 * Draws the fill, background image and border of one block that may run over several pages. paint
 * walks the page chain from the first page through getParent to the last, giving each page one
 * segment. On the end pages the segment's top and bottom come from the recorded metrics; on pages
 * in between they come from the page area's edges. paintNode then fills each segment and draws
 * both side borders on every page, with the top border and background only on the first page and
 * the bottom border only on the last.
 */
package com.zensario.pdf.block;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.syntax.appearance.ContentStream;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.Border;
import com.zensario.theme.Borders;
import com.zensario.theme.CornerRadii;

public final class RowPainter
{
    private PageArea pageArea;
    private float pageTop;
    private float pageBottom;
    private float left;
    private float top;
    private Page firstNode;
    private float firstWidth;
    private Page lastNode;
    private float lastWidth;
    private Borders style;
    private BackgroundImage background;
    /**
     * Set by reverse, so that segments are drawn into each page's resource stream instead of its
     * content stream.
     */
    private boolean reversed;


    /**
     * Added to the content top, or taken off a page's duration, for segments on pages that are not
     * the block's end pages.
     */
    private static final int gap = 5;

    public RowPainter(PageArea pageArea, RowMetrics metrics, Borders style)
    {
        this.pageArea = pageArea;
        this.pageTop = pageArea.getContentTop();
        this.pageBottom = pageArea.getBottomEdge();
        this.left = metrics.getLeft();
        this.top = metrics.getTop();
        this.firstNode = metrics.getFirst();
        this.firstWidth = metrics.getFirstWidth();
        this.lastNode = metrics.getLast();
        this.lastWidth = metrics.getLastWidth();
        this.style = style;
    }

    public final void reverse()
    {
        this.reversed = true;
    }

    public final void setBackground(BackgroundImage background)
    {
        this.background = background;
    }

    public final void paint()
    {
        float baseLeftOffset = pageArea.getVerticalPosition(firstNode);
        // x is made relative to the first page's getVerticalPosition value, and each page's own
        // value is added back in the loop.
        float left = this.left - baseLeftOffset;

        // paint one segment per page from the first to the last page of the block
        Page node = firstNode;
        while (true)
        {
            float top = node == firstNode ? firstWidth : pageTop + gap;
            // A middle page ends at its duration minus gap when it has one, else at the page
            // bottom; for example, a duration of 60 gives 55. The height passed on is top minus
            // bottom.
            float bottom = node == lastNode ? lastWidth : (node.hasDuration() ? node.getDuration() - gap : pageBottom);

            float leftOffset = pageArea.getVerticalPosition(node);

            paintNode(node, left + leftOffset, top, this.top, top - bottom);

            if (node == lastNode)
                break;

            // The loop also stops if the chain runs out before the last page is reached.
            node = node.getParent();
            if (node == null)
                break;
        }
    }

    private void paintNode(Page node, float left, float top, float width, float height)
    {
        ContentStream stream = reversed ? node.getResourceStart() : node.getContentStart();

        CornerRadii r = insetsFor(node);

        if (style.getFirstColor() != null)
            stream.drawRect(left, top, width, height, style.getFirstColor(), r);
            
        // The background image is painted on the first page segment only.
        if (background != null && node == firstNode)
            background.paint(node, left, top, width, height);

        Border border;

        if ((border = style.getTop()) != null && node == firstNode)
        {
            float x1 = 0;
            float x2 = 0;

            // The top and bottom lines reach out under each side border by (width - 0.5) / 2; a
            // left border 2.5 wide gives 1.
            if (style.getLeft() != null)
                x1 = (style.getLeft().getWidth() - 0.5f) / 2f;

            if (style.getRight() != null)
                x2 = (style.getRight().getWidth() - 0.5f) / 2f;

            stream.drawBorderLine(left - x1, top, width + x1 + x2, border, r);
        }

        if ((border = style.getRight()) != null)
            stream.drawBorderLine(left + width, top, height, border, r);

        if ((border = style.getBottom()) != null && node == lastNode)
        {
            float x1 = 0;
            float x2 = 0;

            if (style.getLeft() != null)
                x1 = (style.getLeft().getWidth() - 0.5f) / 2f;

            if (style.getRight() != null)
                x2 = (style.getRight().getWidth() - 0.5f) / 2f;

            stream.drawBorderLine(left - x1, top - height, width + x1 + x2, border, r);
        }

        // The left and right borders run the full segment height on every page.
        if ((border = style.getLeft()) != null)
            stream.drawBorderLine(left, top, height, border, r);
    }

    // only the first page segment keeps the top corners, only the last one the bottom corners
    private CornerRadii insetsFor(Page node)
    {
        CornerRadii r = style.getRadius();

        // On a single-page block the first and last page are the same page, so all four radii are
        // kept.
        return new CornerRadii(
                node == firstNode ? r.getTopLeft() : 0,
                node == firstNode ? r.getTopRight() : 0,
                node == lastNode ? r.getBottomRight() : 0,
                node == lastNode ? r.getBottomLeft() : 0);
    }
}
