package com.zensario.pdf.syntax.appearance;

import com.zensario.pdf.syntax.pages.Page;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.objects.Rectangle;
import com.zensario.theme.Border;
import com.zensario.theme.BorderStyle;
import com.zensario.theme.CornerRadii;
import com.zensario.theme.Side;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>The <code>ContentStream</code> class is used to draw images, lines,
 * borders and filled shapes on a page.</p>
 */
public final class ContentStream extends ContentObject {
	
	/**
	 * Factor for approximating a quarter circle with a cubic Bezier curve
	 */
	private static final float CURVE_FACTOR = 0.5522848f;

	/**
	 * Images queued to be drawn when the stream is encoded
	 */
	private List items;
	
    /**
     * Creates new <code>ContentStream</code> object
     *
     * @param      page     page content stream is added to
     */
    public ContentStream(Page page) {
        super(page);
        items = new ArrayList();
    }
	
    @Override
    final boolean isEmpty() {
        // Queued images count as content even though their operators are only written in toBytes.
        if (items.isEmpty() && super.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Queues the supplied image to be drawn at the given offset.
     *
     * @param      image     image to be added to the content stream
     * @param      x         x axis offset to place image
     * @param      y         y axis offset to place image
     */
    public final void drawImage(PdfImage image, float x, float y) {
        drawImage(image, x, y, true);
    }

    public final void drawImage(PdfImage image, float x, float y, final float scale) {
    	drawImage(image, x, y, true, scale);
    }

    /**
     * Draws the supplied image at the given offset.
     *
     * @param      image     image to be added to the content stream
     * @param      x         x axis offset to place image
     * @param      y         y axis offset to place image
     * @param      defer     true queues the image and draws it when the stream is encoded
     */
    public final void drawImage(PdfImage image, float x, float y, boolean defer) {
    	drawImage(image, x, y, defer, 1f);
    }

    private void drawImage(PdfImage image, float x, float y, boolean defer, final float scale) {
    	drawImage(image, x, y, defer, scale, null);
    }

    /**
     * Queues an image to be drawn with the given width and height. A zero
     * width or height uses the image's own size.
     *
     * @param image   image to be drawn
     * @param x       x position of draw object
     * @param y       y position of draw object
     * @param width   scaled width
     * @param height  scaled height
     */
    public final void drawImage(PdfImage image, float x, float y, float width, float height) {
		// Sized placements are always queued, with no clip.
		ImagePlacement p = new ImagePlacement(image, x, y, width, height, 1f);
    	items.add(p);
    	getPage().addImage(image);
    }

    public final void drawImage(PdfImage image, float x, float y, boolean defer, final Rectangle clip) {
    	drawImage(image, x, y, defer, 1f, clip);
    }

    public final void drawImage(PdfImage image, float x, float y, boolean defer, final float scale, final Rectangle clip) {
		ImagePlacement p = new ImagePlacement(image, x, y, scale);
    	// The clip is stored only on a queued placement. An immediate draw takes it as an argument
    	// instead.
    	if (defer) {
    		p.clip = clip;
    		items.add(p);
    	} else {
    		drawImagePlacement(p, clip);
    	}
    	// The image is registered with the page whether it is drawn now or queued.
    	getPage().addImage(image);
    }

    public final void strokeLine(final float x1, final float y1, final float x2, final float y2) {
        strokeLine(x1, y1, x2, y2, 0f, null);
    }

    private void strokeLine(final float x1, final float y1, final float x2, final float y2, final int width) {
        strokeLine(x1, y1, x2, y2, 0, null);
    }

    /**
     * Strokes a line from (left, top) to (right, bottom) in the border's color
     * and style. A double border is stroked as two lines, the second one moved down.
     *
     * @param left    start x
     * @param top     start y
     * @param right   end x
     * @param bottom  end y
     * @param border  border characteristics
     */
    public final void strokeBorder(final float left, final float top, final float right, final float bottom, final Border border) {
        if (border != null && border.getStyle() != BorderStyle.NONE) {
            // q and Q wrap the border, so its dash pattern, width and color do not leak into later
            // drawing.
            writeLine("q");
            BorderStyle style = border.getStyle();
            switch (style) {
                case DOTTED:
                    // Dotted borders use 1.5 on and 1.5 off. Dashed borders use 3 on and 1.5 off.
                    writeLine("[" + (1.5f) + "] 0 d");
                    break;
                case DASHED:
                    writeLine("[3 1.5] 0 d");
                    break;
                default:
            }

            // a double border is stroked as two parallel lines
            if (style == BorderStyle.DOUBLE) {
                // For example, width 7 gives gap = 2 and w = 4: two lines of width 2, the second 4
                // units lower. Width 1 or less gives gap 0 and w = 1.
                float gap = Math.max(0f, (border.getWidth() - 1f) / 3f);
                float w = Math.max(1f, gap * 2f);
                strokeLine(left, top, right, bottom, gap, border.getColor());
                strokeLine(left, top - w, right, bottom - w, gap, border.getColor());
            } else {
                // One unit is taken off the border width, so a width-1 border strokes with 0, the
                // thinnest line the device can render.
                strokeLine(left, top, right, bottom, Math.max(0f, border.getWidth() - 1f), border.getColor());
            }
            writeLine("Q");
        } else {
            return;
        }
    }

    private void drawSide(final float x, final float y, final float length, final Border border) {
    	drawSide(x, y, length, border, CornerRadii.ZERO);
    }

    public final void drawSide(float x, float y, float length, Border border, final CornerRadii radii) {
        BorderStyle style = null;

        // A double border draws its outer line through a recursive SOLID call. It then shifts
        // inward and retries as SOLID, which leaves the loop on the next pass, so the loop runs at
        // most twice.
        while (border != null && (style = border.getStyle()) != BorderStyle.NONE) {
            // a double border is drawn as an outer solid line and an inset solid line
            if (style == BorderStyle.DOUBLE) {
                drawSide(x, y, length, new Border(border.getColor(),
                                                Math.max(0.5f, border.getWidth() / 3f),
                                                BorderStyle.SOLID,
                                                border.getSide()),
                                                radii);

                // For example, width 6 gives solid lines of width max(0.5, 2) = 2 and a gap of
                // max(1, 1.667 * 2) = 3.33. The inner line is 6.67 shorter.
                float gap = Math.max(1f, Math.max(0.5f, (border.getWidth() - 1f) / 3f) * 2f);
                float l = length - gap * 2f;
                switch (border.getSide()) {
                    case TOP:
                        x = x + gap;
                        y = y - gap;
                        break;
                    case RIGHT:
                        x = x - gap;
                        y = y - gap;
                        break;
                    case BOTTOM:
                        x = x + gap;
                        y = y + gap;
                        break;
                    case LEFT:
                        x = x + gap;
                        y = y - gap;
                        break;
                    default:
                        break;
                }
                border = new Border(border.getColor(),
                                                Math.max(0.5f, border.getWidth() / 3f),
                                                BorderStyle.SOLID,
                                                border.getSide());
                length = l;
                continue;
            }
            break;
        }

        // exit if nothing to draw
        if (border == null || style == BorderStyle.NONE) {
            return;
        }

        // For example, a width-2 border strokes at 1.5 and a width-0.5 border at the 0.5 minimum.
        // wd2 is half that stroke, and r is a quarter of it.
        final float w = Math.max(0.5f, border.getWidth() - 0.5f);
        final float wd2 = w / 2f;
        float x2 = 0f;
        float y2 = 0f;

        writeLine("q");
        // Butt caps keep the line from reaching past its end points into the adjacent side.
        writeLine("0 J");

        switch (style) {
        case DOTTED:
            // The dash length follows the stroke width: w for dotted, 2w for dashed, with gaps of
            // the same length.
            writeFormatted("[%.2f] 0 d", w);
            break;
        case DASHED:
            writeFormatted("[%.2f] 0 d", (w * 2.0));
            break;
        default:
        }

        writeFormatted("%.2f w", w);
        setColor(border.getColor(), true);
        final float r = wd2 / 2f;

        // Only the top and bottom sides draw the rounded corner arcs. The left and right sides
        // stop short by the radius so they meet the arcs.
        if (border.getSide() == Side.TOP) {
            x2 = x + length;
            if (radii.hasTopLeft()) {
                // v is a curve whose first control point is the current point. It ends half a
                // stroke width inside the corner so the arc joins the straight segment.
                writeFormatted("%.2f %.2f m", x + wd2, y - radii.getTopLeft());
                writeFormatted("%.2f %.2f %.2f %.2f v", x + r, y, x + radii.getTopLeft() + wd2, y);
            } else {
                writeFormatted("%.2f %.2f m", x, y);
            }

            if (radii.hasTopRight()) {
                writeFormatted("%.2f %.2f l", x2 - radii.getTopRight() - wd2, y);
                writeFormatted("%.2f %.2f %.2f %.2f v", x2 - r, y, x2 - wd2, y - radii.getTopRight());
            } else {
                writeFormatted("%.2f %.2f l", x2, y);
            }

        } else if (border.getSide() == Side.RIGHT) {
            y2 = y - length;
            if (radii.hasTopRight()) {
                writeFormatted("%.2f %.2f m", x, y - radii.getTopRight());
            } else {
                writeFormatted("%.2f %.2f m", x, y);
            }

            if (radii.hasBottomRight()) {
                writeFormatted("%.2f %.2f l", x, y2 + radii.getBottomRight());
            } else {
                writeFormatted("%.2f %.2f l", x, y2);
            }

        } else if (border.getSide() == Side.BOTTOM) {
            x2 = x + length;
            if (radii.hasBottomLeft()) {
                writeFormatted("%.2f %.2f m", x + wd2, y + radii.getBottomLeft());
                writeFormatted("%.2f %.2f %.2f %.2f v", x + r, y, x + radii.getBottomLeft() + wd2, y);
            } else {
                writeFormatted("%.2f %.2f m", x, y);
            }
            if (radii.hasBottomRight()) {
                writeFormatted("%.2f %.2f l", x2 - radii.getBottomRight() - wd2, y);
                writeFormatted("%.2f %.2f %.2f %.2f v", x2 - r, y, x2 - wd2, y + radii.getBottomRight());
            } else {
                writeFormatted("%.2f %.2f l", x2, y);
            }

        } else if (border.getSide() == Side.LEFT) {
            y2 = y - length;
            if (radii.hasTopLeft()) {
                writeFormatted("%.2f %.2f m", x, y - radii.getTopLeft());
            } else {
                writeFormatted("%.2f %.2f m", x, y);
            }
            if (radii.hasBottomLeft()) {
                writeFormatted("%.2f %.2f l", x, y2 + radii.getBottomLeft());
            } else {
                writeFormatted("%.2f %.2f l", x, y2);
            }
        }
        writeLine("S");
        writeLine("Q");
    }

    /**
     * Same output as the DOUBLE branch of drawSide: an outer solid line, then an inner one shifted
     * by the gap and shortened by twice the gap.
     */
    private void drawDoubleSide(float x, float y, float length, Border border, final CornerRadii radii) {
        // paint the outer solid line, then the inner one inset by the gap
        drawSide(x, y, length, new Border(border.getColor(),
                                        Math.max(0.5f, border.getWidth() / 3f),
                                        BorderStyle.SOLID,
                                        border.getSide()),
                                        radii);

        float gap = Math.max(1f, Math.max(0.5f, (border.getWidth() - 1f) / 3f) * 2f);
        float l = length - gap * 2f;
        switch (border.getSide()) {
            case TOP:
                x = x + gap;
                y = y - gap;
                break;
            case RIGHT:
                x = x - gap;
                y = y - gap;
                break;
            case BOTTOM:
                x = x + gap;
                y = y + gap;
                break;
            case LEFT:
                x = x + gap;
                y = y - gap;
                break;
            default:
                break;
        }
        drawSide(x, y, l, new Border(border.getColor(),
                                         Math.max(0.5f, border.getWidth() / 3f),
                                         BorderStyle.SOLID,
                                         border.getSide()),
                                         radii);
    }

    /**
     * Strokes a line from (x1, y1) to (x2, y2) with the given line width
     * and stroke color.
     *
     * @param x1     x point to begin line
     * @param y1     y point to begin line
     * @param x2     x point to end line
     * @param y2     y point to end line
     * @param width  line width
     * @param color  stroke color, or null to keep the current one
     */
    public final void strokeLine(float x1, float y1, float x2, float y2, float width, Color color) {
    	// Width and color are set without q/Q, so they stay in effect for later operators in this
    	// stream.
    	writeFormatted("%.2f w", width);
        setColor(color, true);
        writeFormatted("%.2f %.2f m", x1, y1);
        writeFormatted("%.2f %.2f l", x2, y2);
        writeLine("S");
    }

    /**
     * Fills a rectangular area that has a width and height whose upper left
     * corner is at the supplied x and y coordinates.
     *
     * @param      x       x axis postion to start fill
     * @param      y       y axis postion to start fill
     * @param      width   width of fill area
     * @param      height  height of fill area
     * @param      color   fill color
     */
    public final void fillRect(float x, float y, float width, float height, Color color) {
    	// Color is required because the fill would otherwise fall back to whatever fill color is
    	// current.
    	if (color == null) {
    		throw new IllegalArgumentException("background_color_cannot_be_null");
    	}
        writeLine("0 w");
        setColor(color, false);

        // re starts the lower left corner moves to lower right, up then left,
        // and closes the path at same position as start (kind of like a LOGO turtle)
        writeFormatted("%.2f %.2f %.2f %.2f re", x, y - height, width, height);
        writeLine("F");
    }

    /**
     * Fills a rounded rect of the given dimension.
     *
     * @param top     source top y
     * @param left    source left x
     * @param width   width of shape to paint
     * @param height  height of shape to paint
     * @param color   paint color
     * @param radii   corner radii of rectangle
     */
    public final void fillRoundedRect(float left, float top, float width, float height, final Color color, final CornerRadii radii) {
    	if (color == null) {
    		throw new IllegalArgumentException("background_color_cannot_be_null");
    	}

        // The path is filled without q/Q, so the fill color persists after this call.
        setColor(color, false);

        // the path runs clockwise from the top left corner, rounding each corner
        float right = left + width;
        float bottom = top - height;
        // Each corner is a v curve with its control point on the true corner. A zero radius
        // degenerates to a sharp corner.
        writeFormatted("%2f %2f m", left, top - radii.getTopLeft());
        writeFormatted("%2f %2f %2f %2f v", left, top, left + radii.getTopLeft(), top);
        writeFormatted("%2f %2f l", right - radii.getTopRight(), top);
        writeFormatted("%2f %2f %2f %2f v", right, top, right, top - radii.getTopRight());
        writeFormatted("%2f %2f l", right, bottom + radii.getBottomRight());
        writeFormatted("%2f %2f %2f %2f v", right, bottom, right - radii.getBottomRight(), bottom);
        writeFormatted("%2f %2f l", left + radii.getBottomLeft(), bottom);
        writeFormatted("%2f %2f %2f %2f v", left, bottom, left, bottom + radii.getBottomLeft());
        writeFormatted("%2f %2f l", left, top - radii.getTopLeft());

        writeLine("F");
    }

    private void strokeRect(float x, float y, float width, float height, Color color) {
        strokeRect(x, y, width, height, 0, color);
    }

    /**
     * Strokes a rectangular area that has a width and height whose upper left
     * corner is at the supplied x and y coordinates, using a line width of 0.
     *
     * @param      x       x axis postion to start stroking the rectangle
     * @param      y       y axis postion to start stroking the rectangle
     * @param      width   width of rectangle to stroke
     * @param      height  height of rectangle to stroke
     * @param      color   color of stroke to be applied
     */
    private void strokeRect(float x, float y, float width, float height, final int lineWidth, final Color color) {
        writeFormatted("%d w", 0);
        setColor(color, true);

        // re starts the lower left corner moves to lower right, up then left,
        // and closes the path at same position as start (kind of like a LOGO turtle)
        writeFormatted("%.2f %.2f %.2f %.2f re", x, y - height, width, height);
        writeLine("S");
    }

    /**
     * Draws a filled and stroked circle, starting at 12 o'clock and going clockwise.
     *
     * @param      x      x axis offset for the circle
     * @param      y      y axis offset for the circle
     * @param      radius radius for the circle
     * @param      color  color of circle to draw
     */
    public final void drawCircle(float x, float y, float radius, Color color) {
    	if (color == null) {
    		throw new IllegalArgumentException("background_color_cannot_be_null");
    	}
    	
        setColor(color, false);
        setColor(color, true);

        // The origin is moved to the center so the arcs can use coordinates relative to it. The
        // inverse translation at the end restores the original origin, because there is no q/Q.
        writeFormatted("1 0 0 1 %2f %2f cm", x, y);

        // start at 12 o'clock on the center and draw clock-wise
        float cf = CURVE_FACTOR;
        writeFormatted("%2f %2f m", 0f, 0f + radius);
        writeFormatted("%2f %2f %2f %2f %2f %2f c", 0f + radius * cf, radius, radius, radius * cf, radius, 0f);
        writeFormatted("%2f %2f %2f %2f %2f %2f c", radius, 0f - radius * cf, radius * cf, 0f - radius, 0f, 0f - radius);
        writeFormatted("%2f %2f %2f %2f %2f %2f c", 0f - radius * cf, 0f - radius, 0f - radius, 0f - radius * cf, 0f - radius, 0f);
        writeFormatted("%2f %2f %2f %2f %2f %2f c", 0f - radius, radius * cf, 0f - radius * cf, radius, 0f, radius);

        // fill
        writeLine("b");

        writeFormatted("1 0 0 1 %2f %2f cm", -x, -y);
    }

    /**
     * Draws the queued images and returns all of the encoded content in the
     * content stream.
     *
     * @return      raw bytes of the content stream
     */
    @Override
    public final byte[] toBytes() {
		// draw queued images
		for (int i = 0, L = items.size(); i < L; i++) {
			ImagePlacement p = (ImagePlacement) items.get(i);
			drawImagePlacement(p, p.clip);
		}

    	return super.toBytes();
    }

    private void drawImagePlacement(ImagePlacement placement, final Rectangle clip) {
    	PdfImage img = placement.image;
    	float x = placement.x;
    	float y = placement.y;

        // q and Q confine the clip and the cm scaling to this one image.
        writeLine("q");

        if (clip != null) {
            writeFormatted("%.2f %.2f %.2f %.2f re",
            		clip.getLowerLeftX(), clip.getLowerLeftY(),
            		clip.getWidth(), clip.getHeight());
            // W marks the rectangle as the clip path. n ends the path without painting it, which
            // is needed for the clip to take effect.
            writeLine("W");
            writeLine("n");
        }

        float w = (placement.width > 0)
        		? placement.width
        		: placement.getWidth();
        float h = (placement.height > 0)
        		? placement.height
        		: placement.getHeight();
        // An image occupies the unit square, so cm scales it to w by h and puts its lower-left
        // corner at y - h. For example, w = 100, h = 50, x = 10, y = 700 gives "100.00 0 0 50.00
        // 10.00 650.00 cm".
        writeFormatted("%.2f 0 0 %.2f %.2f %.2f cm", w, h, x, y - h);
        writeLine(img.getName() + " Do");
        writeLine("Q");
    }
}
