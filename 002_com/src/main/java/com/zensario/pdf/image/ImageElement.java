package com.zensario.pdf.image;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.indent.SidebarTracker;
import com.zensario.pdf.indent.Side;
import com.zensario.pdf.indent.VerticalCursor;
import com.zensario.pdf.special.CaptionedBlock;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.objects.Rectangle;

import java.awt.Color;
import java.io.File;

/**
 * Embeds an image from the file system.
 */
public final class ImageElement extends BaseElement {

    private File file;
    private float scale;
    private boolean keepAspect;
    private Side alignment;
    private Color color;
    private PdfImage drawing;
    private CaptionedBlock border;
    private Paragraph text;

    public ImageElement(final File file) {
        // Smallest shrink factor accepted to keep the image on the current page; 0.6 allows down
        // to 60 percent.
        scale = 0.6f;
        alignment = Side.NONE;
        this.file = file;
    }

    public ImageElement(final File file, final boolean keepAspect) {
        scale = 0.6f;
        alignment = Side.NONE;
        this.file = file;
        this.keepAspect = keepAspect;
    }

    public ImageElement(final String text) {
        scale = 0.6f;
        alignment = Side.NONE;
        this.text = new Paragraph(text);
    }

    /**
     * Prevents the image from being shrunk to fit the remaining space.
     */
    public final void isBordered() {
        // A factor of 1 means the image is never shrunk; it moves to the next page instead.
        scale = 1.0f;
    }

    /**
     * Called when the element is placed in the flow. Looks up the styling
     * information.
     */
    @Override
    protected final void onAttach() {
        setStyle(findStyle("image"));

        if (border != null) {
            border.setContext(context);
        }

        // Optional text replacement.
        if (text != null) {

            text.setStyle(findStyle("normal"));
            text.setContext(context);
        }
    }

    public final void setBorder(final CaptionedBlock block) {
        if (block != null) {
            // A null block removes the border without touching any parent.
            block.setParent(this);
        }
        border = block;
    }

    /**
     * Obtains the extent of the image (or text replacement) plus the optional
     * border.
     *
     * @return the extent when rendered at the maximum size
     */
    @Override
    public final float getWidth() {
        float width = 0.0f;

        // Additional room for the optional border.
        if (border != null) {
            width += border.getWidth();
        }
        if (text != null) {

            // Fall back on embedded text replacement.
            return width + text.getWidth();
        } else {
            return width + drawing.getFittedHeight(keepAspect);
        }
    }

    /**
     * Sets the image color.
     *
     * @param color the foreground color
     */
    public final void setColor(final Color color) {
        this.color = color;
    }

    public final boolean hasAlignment() {
        return alignment != Side.NONE;
    }

    /**
     * Makes the image float left or right.
     */
    public final void setAlignment(final Side side) {
        if (text == null) {

            // Text replacements do not float.
            alignment = side;
        }
    }

    /**
     * Determines if the element fits in the vertical constraint and maximum
     * scale factor.
     *
     * @param ceiling     the vertical limit
     * @param availableWidth the content area width
     * @return true if it fits and will be shrunk to satisfy the freespace by no
     *         more than the scaling factor
     */
    @Override
    public final boolean fits(final float ceiling, final float availableWidth) {
        VerticalCursor column = context.getCursor();

        if (text != null) {

            // Account for margins on the group and block.
            float inset = text.measureHeight(availableWidth) + text.getStyle().getMarginTop() +
                    text.getStyle().getMarginBottom();
            if (border != null) {
                inset += getBorderWidth(availableWidth);
            }

            return !column.exceeds(ceiling - inset);
        } else {

            // Optional border adds flow elements inside the border area.
            float borderWidth = 0.0f;
            if (border != null) {

                float width = availableWidth;
                if (hasAlignment()) {
                    // A floating image's caption wraps to the image width, so the border is
                    // measured at that width.
                    width = getDrawing(availableWidth).getFittedWidth(keepAspect);
                }
                borderWidth = getBorderWidth(width);
            }

            // Fitted height of the image.
            float height = getDrawing(availableWidth).getFittedHeight(keepAspect);

            // Too big even if on its own page.
            if (context.getPage().getContentHeight() < height) {
                // An image taller than a whole page can never fit later either, so it is accepted
                // here and split across pages.
                return true;
            }

            boolean fits = !column.exceeds(ceiling - (height + borderWidth));
            if (!fits) {

                // Maybe a partial fit that won't shrink past the limit.
                float remaining = column.distanceTo(ceiling - borderWidth);
                // Partial fit, e.g. 150 remaining for a height of 200 gives 0.75, which passes at
                // scale 0.6 and is drawn shrunk.
                if (remaining / height >= scale) {
                    fits = true;
                }
            }

            return fits;
        }
    }

    @Override
    protected final void render(final float availableWidth) {
        advanceByStyleHeight();

        if (text != null) {

            // Optional text replacement instead of an image.
            text.layoutWithin(availableWidth);
        } else {

            // Load the image on first access.
            PdfImage image = getDrawing(availableWidth);
            float height = image.getFittedHeight(keepAspect);
            float width = image.getFittedWidth(keepAspect);

            // Check for oversized images.
            float drawWidth = width;
            float drawHeight = height;

            // Optional border also clears out space.
            float borderWidth = 0.0f;
            if (border != null) {
                borderWidth = getBorderWidth(hasAlignment() ? width : availableWidth);
            }

            PageArea metrics = context.getPage();
            if (metrics.getContentHeight() < height) {

                // Draw the image across multiple pages.

                // Clear off room for the optional border.
                float available = context.getCursor().distanceTo(context.getY() - borderWidth);
                float originX = context.getX();
                float startY;

                float removeHeight = 0.0f;
                float emphasis;
                float drawHeightLess;
                float clipBottom;
                Rectangle clip;
                boolean first = true;

                // Place the block first when it precedes the image.
                if (border != null && border.isBordered()) {
                    drawBorder(width, height, availableWidth);
                }

                emphasis = computeOffset(availableWidth, width, originX);
                drawHeightLess = height;

                // The first pass fills what is left on this page; each later pass starts a new
                // page and draws up to a full page height.
                while (drawHeightLess > 0.0f) {
                    if (first) {
                        first = false;

                        startY = context.getY();
                        drawHeight = available;
                        clipBottom = context.getY() - available;
                    } else {
                        context.flushCurrent();
                        // Shifts the image up by the part already drawn, e.g. height 1000, 700
                        // remaining and content top 800 give 1100.
                        startY = metrics.getContentTop() + height - drawHeightLess;

                        // Jump in increments on new pages.
                        drawHeight = metrics.getContentHeight();
                        // Holds what remained before the last pass, so the final move goes below
                        // the part drawn on the last page.
                        removeHeight = drawHeightLess;
                        clipBottom = metrics.getBottomEdge();
                    }

                    // Clip to the visible part of the page.
                    clip = new Rectangle(0.0f, clipBottom, context.getPage().getWidth(),
                            metrics.getContentTop());

                    // Scale comes from width only, so slices keep the image's fitted proportions.
                    context.getGraphicsState().drawImage(image, emphasis, startY, false,
                            drawWidth / image.getImageWidth(), clip);
                    drawHeightLess -= drawHeight;
                }

                if (border != null && !border.isBordered()) {
                    drawBorder(width, removeHeight, availableWidth);
                }

                context.moveDown(-removeHeight);
            } else {
                if (context.advanceColumn(height + borderWidth)) {

                    // Maybe shrink a little to force onto current page.
                    float remaining = context.getCursor().distanceTo(context.getY() - borderWidth);
                    // Capped at 1 so the image is never enlarged, e.g. 120 remaining for a height
                    // of 150 gives 0.8.
                    float factor = Math.min(1.0f, remaining / height);

                    // Below the minimum factor the image moves to the next page at full size
                    // rather than shrinking further.
                    if (factor < scale) {
                        context.flushCurrent();
                    } else {

                        drawWidth *= factor;
                        drawHeight *= factor;
                    }
                }

                float originX = context.getX();
                float originY = context.getY();

                // A bordered block is drawn above the image; otherwise it is drawn after, below
                // the image.
                if (border != null && border.isBordered()) {
                    drawBorder(drawWidth, drawHeight, availableWidth);
                }
                float emphasis = computeOffset(availableWidth, drawWidth, originX);

                context.getGraphicsState().drawImage(image, emphasis, context.getY(), drawHeight / image.getNaturalHeight());
                if (border != null && !border.isBordered()) {
                    drawBorder(drawWidth, drawHeight, availableWidth);
                }

                if (alignment == Side.NONE) {
                    context.moveDown(-drawHeight);
                } else {
                    // Floating images restore Y so the following content starts beside the image,
                    // not below it.
                    context.setY(originY);

                    // Let following content flow beside the floating image.
                    SidebarTracker bars = context.getSidebars();
                    // Reserves the image width and its height plus the border so text wraps around
                    // both.
                    bars.track(alignment, availableWidth, context.getX(), originY, drawWidth, drawHeight + borderWidth);
                }
            }
        }
    }

    private float computeOffset(float availableWidth, float drawWidth, float emphasis) {
        // Floating alignment overrides text-align; e.g. width 400 and image 100 add 300 for right
        // and 150 for center.
        String position = getStyle().getTextAlign();

        // Floating images align to their side.
        if (alignment == Side.LEFT) {
            position = "left";
        } else if (alignment == Side.RIGHT) {
            position = "right";
        }

        if ("right".equals(position)) {
            emphasis += availableWidth - drawWidth;
        } else if ("center".equals(position)) {
            emphasis += (availableWidth - drawWidth) / 2.0f;
        }

        return emphasis;
    }

    /**
     * Obtains the room taken by the backdrop for the image.
     *
     * @param maximumWidth the maximum width
     * @return margin space and rule measurement
     */
    private float getBorderWidth(final float maximumWidth) {
        return border.getSpaceBefore() + border.getSpaceAfter() +
                border.measureHeight(maximumWidth);
    }

    private void drawBorder(final float drawWidth, final float drawHeight,
                            final float availableWidth) {
        if (!border.isBordered()) {
            // A block drawn after the image first drops below it and moves back up at the end,
            // leaving Y unchanged overall.
            context.moveDown(-drawHeight);
        }

        // Shift right for right-floating images.
        float maximumWidth = 0.0f;
        float basis = availableWidth;
        if (hasAlignment()) {

            // Drawing width.
            if (Side.RIGHT == alignment) {

                // Right floats shift the block by the space left of the image, and the shift is
                // undone afterwards.
                maximumWidth = basis - drawWidth;
                context.moveRight(maximumWidth);
            }
            // The block wraps to the image width when the image floats.
            basis = drawWidth;
        }

        // Aligned with the image horizontally.
        float before = border.getSpaceBefore();
        float after = border.getSpaceAfter();

        // Line up the block at the top of the appearance.
        context.moveDown(-before);
        border.layoutWithin(basis);
        context.moveDown(-after);

        if (maximumWidth != 0.0f) {
            context.moveRight(-maximumWidth);
        }
        if (!border.isBordered()) {
            context.moveDown(drawHeight);
        }
    }

    /**
     * Loads the image file on first use.
     *
     * @param maxWidth the maximum width
     * @return the image, or null without a file
     */
    private PdfImage getDrawing(final float maxWidth) {
        if (file == null) {
            return null;
        }

        // The image is loaded once; the maximum width given on that first call is kept for later
        // calls.
        if (drawing == null) {
            drawing = context.getDocument().getOutlines().createImage(file, color);
            drawing.setMaxWidth(maxWidth);
        }
        return drawing;
    }
}
