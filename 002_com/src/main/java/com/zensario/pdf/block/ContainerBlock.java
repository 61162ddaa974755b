/*
 * Lays out a styled block of child elements, then draws its background and borders behind them.
 * render narrows the width for an active sidebar and for padding, and records where the block
 * starts. It lays out each child in order with collapsed gaps, then records where the block ends.
 * Both positions go to RowPainter, which may paint across several pages. Draw commands returned by
 * the children are kept and run only after the border pass; the sidebar shift is undone before
 * they run.
 */
package com.zensario.pdf.block;

import com.zensario.pdf.image.ImageElement;
import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.indent.SidebarTracker;
import com.zensario.pdf.layout2.DrawCommand;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.Border;
import com.zensario.theme.Borders;
import com.zensario.theme.ElementStyle2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ContainerBlock extends BaseElement
{
    private String tag;
    private BaseElement[] children2;
    private Color color;
    private List overflow;      // draw commands collected from the children, run after the block is painted
    
    public ContainerBlock(ElementStyle2 style, BaseElement... children)
    {
        this(style.toString().toLowerCase(), children);
    }
    
    public ContainerBlock(String tag, BaseElement... children)
    {
        // The tag is also the style lookup key in onAttach; code is mapped to code_block.
        this.tag = "code".equals(tag) ? "code_block" : tag;
        setChildren(children);
    }

    /**
     * Returns the tag string used as the style key, not a flag.
     */
    protected final String isBordered() {
        return tag;
    }

    @Override
    protected void onAttach()
    {
        setStyle(findStyle(tag));
    }

    protected final void setChildren(BaseElement... children)
    {
        this.children2 = children;
        // Every child gets this block as its parent before any layout happens.
        for (BaseElement child : children2)
            child.setParent(this);
    }

    @Override
    protected final void render(float containerWidth)
    {
        SidebarTracker sidebarTracker = context.getSidebarTracker();
        float leftOffset = 0;
        // A left sidebar both narrows the block and shifts the cursor right by its width, which is
        // undone near the end of render; a right sidebar only narrows the block.
        if (sidebarTracker.containsCursor())
        {
            if (sidebarTracker.isLeft())
            {
                leftOffset = sidebarTracker.getWidth();
                containerWidth -= leftOffset;
                context.shiftX(leftOffset);
            }
            else
                containerWidth -= sidebarTracker.getWidth();
        }

        ComputedStyle style = getStyle();

        Borders borders = style.getBorder();

        float margin = 0;
        float paddingTop = style.getPaddingTop();
        // Only a bordered block adds the top border width to margin and sets color from the
        // border's first colour; both stay unset for Borders.DEFAULT.
        if (borders != Borders.DEFAULT)
        {
            color = borders.getFirstColor();

            Border top = borders.getTop();
            if (top != null)
                margin += top.getWidth();
        }

        margin += paddingTop;

        // Asks for room for the top edge plus two lines; for example, a border of 1, top padding
        // of 4 and line height of 12 give 29.
        float heightEstimate = margin + (2 * style.getLineHeight());

        if (context.needsPageBreak(heightEstimate))
        {
            context.setPageBreak(true);
        }

        RowMetrics metrics = new RowMetrics();
        metrics.setLeft(context.getCursorX());
        // The value stored as top is the full block width after the sidebar cut and before
        // padding; RowPainter uses it as the width of each segment.
        metrics.setTop(containerWidth);
        metrics.setFirst(context.getCurrentPage());
        // The available-width reading taken here becomes the top edge of the painted box on the
        // first page.
        metrics.setFirstWidth(context.getAvailableWidth());

        float body1 = style.getPaddingTop();
        float body2 = style.getPaddingRight();
        float body3 = style.getPaddingBottom();
        float body4 = style.getPaddingLeft();

        // Moves right by the left padding and down by the top padding; the step after the loop
        // moves back left and further down by the bottom padding.
        if (body1 > 0 || body4 > 0)
            context.translate(body4, -body1);

        // For example, a width of 500 with left padding 10 and right padding 20 leaves 470 for the
        // children.
        containerWidth = containerWidth - body4 - body2;

        BaseElement previous = null;

        for (BaseElement child : children2)
        {
            child.pin();

            if (previous != null)
            {
                // Gaps collapse rather than add: a space after of 6 and a space before of 10 give
                // 10, not 16.
                float clearance = Math.max(previous.getSpaceAfter(), child.getSpaceBefore());
                context.advance(-clearance);
            }

            child.setContext(context);
            // Image children take the border colour, which stays null when the block has no
            // border.
            if (color != null && child instanceof ImageElement)
                ((ImageElement) child).setColor(color);

            child.layoutWithin(containerWidth);
            previous = child;

            List extras;
            // Items returned here are later cast to DrawCommand, so each one must be one.
            if ((extras = child.getChildren()) != null)
            {
                if (overflow == null)
                    overflow = new ArrayList();

                overflow.addAll(extras);
            }
        }

        if (body4 > 0 || body3 > 0)
            context.translate(-body4, -body3);

        // The end position is read after the bottom padding step, so the painted box encloses that
        // padding.
        metrics.setLast(context.getCurrentPage());
        metrics.setLastWidth(context.getAvailableWidth());

        // A background image is only painted for bordered blocks, blended with the border colour.
        if (borders != Borders.DEFAULT)
        {
            RowPainter painter = new RowPainter(context.getPageArea(), metrics, borders);
            BackgroundImage background = new BackgroundImage(context.getDocument(), style, color);
            painter.setBackground(background);
            painter.paint();
        }

        if (leftOffset != 0)
            context.shiftX(-leftOffset);

        if (overflow != null)
        {
            for (Object anOverflow : overflow)
            {
                DrawCommand cmd = (DrawCommand) anOverflow;
                cmd.execute();
            }
        }
    }

    /**
     * Runs the same per-child steps as the loop in render at the given width, without the sidebar,
     * padding, page-break or border handling.
     */
    private void layoutChildren(float width)
    {
        BaseElement previous = null;

        for (BaseElement child : children2)
        {
            child.pin();

            if (previous != null)
            {
                float clearance = Math.max(previous.getSpaceAfter(), child.getSpaceBefore());
                context.advance(-clearance);
            }

            child.setContext(context);
            if (color != null && child instanceof ImageElement)
                ((ImageElement) child).setColor(color);

            child.layoutWithin(width);
            previous = child;

            List extras;
            if ((extras = child.getChildren()) != null)
            {
                if (overflow == null)
                    overflow = new ArrayList();

                overflow.addAll(extras);
            }
        }
    }
}
