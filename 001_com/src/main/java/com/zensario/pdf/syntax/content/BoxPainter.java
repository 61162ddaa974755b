/*
 * Builds PDF content-stream operators for lines, borders, filled and rounded rectangles, circles
 * and image placements, appending them to the buffer inherited from ContentWriter. Images are
 * written either at once or kept as Placement entries that toBytes appends after everything else
 * in the buffer. Every image call registers the image with the page through addImage, whether or
 * not it is deferred. Borders and images are wrapped in q/Q, so their dash, width, clip and
 * transform changes end with them, while strokeLine, fillRect and fillRoundedBox change the
 * graphics state without restoring it. Positions are given by the top edge, and boxes extend
 * downwards from y.
 */
package com.zensario.pdf.syntax.content;

import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.objects.PdfRectangle;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.theme.BorderRadius;
import com.zensario.theme.BorderSpec;
import com.zensario.theme.BorderStyleType;
import com.zensario.theme.Side;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A helper class for drawing borders and images
 *
 */
public final class BoxPainter extends ContentWriter {
	
	/*---------------------------------------------------------------
	 * Constants
	 *-------------------------------------------------------------*/

	/** Control point factor for approximating a quarter circle with a Bezier curve. */
	private static final float KAPPA = 0.5522848f;

	/*---------------------------------------------------------------
	 * Instance Variables
	 *-------------------------------------------------------------*/

	private List<Placement> entries;
	
	/*---------------------------------------------------------------
	 * Constructor
	 *-------------------------------------------------------------*/

	public BoxPainter(Page doc){
		super(doc);
		// Deferred placements are kept in call order and written in that order by toBytes.
		entries = new ArrayList<Placement>();
	}
	
	/*---------------------------------------------------------------
	 * Methods
	 *-------------------------------------------------------------*/

	@Override
	final boolean isEmpty(){
		// The painter counts as empty only if it has neither pending image placements nor buffered
		// operators.
		return entries.isEmpty() && super.isEmpty();
	}
	
	public final void drawImage(PdfImage xObject, float x, float y, float scale){
		// This overload always defers the image.
		drawImage(xObject, x, y, true, scale);
	}
	
	public final void drawImage(PdfImage xObject, float x, float y, boolean deferred){
		drawImage(xObject, x, y, deferred, 1.0f);
	}
	
	private void drawImage(PdfImage xObject, float x, float y, boolean deferred, float scale){
		drawImage(xObject, x, y, deferred, scale, null);
	}

	/**
	 * Draws an image scaled to the given width and height.
	 * 
	 */
	public final void drawImage(PdfImage xObject, float x, float y, float width, float height){
		// Always deferred and unclipped; the explicit size is used only when both width and height
		// are positive, otherwise the image's own size is used.
		Placement e = new Placement(xObject, x, y, width, height, 1.0f);
		entries.add(e);
		Page doc = getDocument();
		doc.addImage(xObject);
	}

	public final void drawImage(PdfImage xObject, float x, float y, boolean deferred, PdfRectangle clip){
		drawImage(xObject, x, y, deferred, 1.0f, clip);
	}
	
	public final void drawImage(PdfImage xObject, float x, float y, boolean deferred, float scale, PdfRectangle clip){
		Placement e = new Placement(xObject, x, y, scale);
		// A deferred entry keeps its clip for toBytes; an immediate draw passes the clip straight
		// through and writes now.
		if (deferred) {
			e.clip = clip;
			entries.add(e);
		} else {
			drawImageEntry(e, clip);
		}
		Page doc = getDocument();
		doc.addImage(xObject);
	}

	private void drawImageEntry(Placement e, PdfRectangle clip){
		PdfImage img = e.xObject;
		float x = e.x;
		float y = e.y;

		writeLine("q");
		// With a clip, "re W n" makes the rectangle the clipping path and then ends the path
		// without painting it.
		if (clip != null) {
			writeFormatted("%.2f %.2f %.2f %.2f re", clip.getLeft(), clip.getBottom(), clip.getWidth(), clip.getHeight());
			writeLine("W");
			writeLine("n");
		}
		float width = e.getWidth();
		float height = e.getHeight();

		// The image is painted into the unit square, so this matrix stretches it to width by
		// height with its bottom at y - height; for width 100, height 50 at (10, 200) it writes
		// "100.00 0 0 50.00 10.00 150.00 cm".
		writeFormatted("%.2f 0 0 %.2f %.2f %.2f cm", width, height, x, y - height);
		writeLine(img.getName() + " Do");
		writeLine("Q");
	}

	public final void drawBox(float left, float top, float right, float bottom){
		drawBoxInternal(left, top, right, bottom, 0);
	}

	private void drawBoxInternal(float left, float top, float right, float bottom, int offset){
		// Strokes one line from (left, top) to (right, bottom) at PDF line width 0, the thinnest
		// line the device can show, leaving the current stroke colour unchanged; offset does not
		// affect the output.
		strokeLine(left, top, right, bottom, 0.0f, null);
	}

	public final void drawBorder(float left, float top, float right, float bottom, BorderSpec border){
		// Writes nothing at all, not even q/Q, for a null border or style NONE.
		if ((border != null) && (border.getStyle() != BorderStyleType.NONE)) {
			writeLine("q");

			BorderStyleType style = border.getStyle();
			switch(style){
				case DOTTED:
					writeLine("[1.5] 0 d");
					break;
				case DASHED:
					writeLine("[3 1.5] 0 d");
					break;
				default:
					break;
			}
			
			if (style == BorderStyleType.DOUBLE) {
				// A double border is two lines of width (w - 1) / 3 set at least one unit apart;
				// for width 4 each line is 1 wide and the second lies 2 units to the left of a
				// vertical line (left == right) or below a horizontal one.
				float lw = Math.max(0, (border.getWidth() - 1) / 3f);
				float th = Math.max(1, lw * 2f);
				strokeLine(left, top, right, bottom, lw, border.getColor());
				if (left == right) {
					strokeLine(left - th, top, right - th, bottom, lw, border.getColor());
				} else {
					strokeLine(left, top - th, right, bottom - th, lw, border.getColor());
				}

			} else {
				// Every other style strokes a single line one unit thinner than the border width,
				// never below 0.
				float w = Math.max(0, border.getWidth() - 1);
				strokeLine(left, top, right, bottom, w, border.getColor());
			}	
			writeLine("Q");
		}
	}
	
	/**
	 * Here width is the length of the side, not the line thickness. The loop turns a DOUBLE border
	 * into an outer solid line, drawn through a recursive call, then moves the origin inwards,
	 * shortens the side and swaps in the same solid spec, so the next pass breaks out and draws
	 * the inner line. For border width 6 each line is 2 wide, the inset w is about 3.33 and the
	 * side shrinks by about 6.67.
	 */
	public final void drawBorderSides(float x, float y, float width, BorderSpec border, BorderRadius radius){
		BorderStyleType style;
		while (true) {
			if (border == null) {
				return;
			}
			style = border.getStyle();
			if (style == BorderStyleType.NONE) {
				return;
			}
			if (style != BorderStyleType.DOUBLE) {
				break;
			}
			// A double border is drawn as an outer solid line here and an inner
			// solid line, shifted inwards, on the next pass.
			drawBorderSides(x, y, width, new BorderSpec(border.getColor(), Math.max(0.5f, border.getWidth() / 3f), BorderStyleType.SOLID, border.getSide()), radius);
			float w = Math.max(1.0f, Math.max(0.5f, (border.getWidth() - 1) / 3f) * 2.0f);
			width = width - (2f * w);
			switch (border.getSide()) {
				case TOP:
					x = x + w;
					y = y - w;
					break;
				case RIGHT:
					x = x - w;
					y = y - w;
					break;
				case BOTTOM:
					x = x + w;
					y = y + w;
					break;
				case LEFT:
					x = x + w;
					y = y - w;
					break;
				default:
					break;
			}
			border = new BorderSpec(border.getColor(), Math.max(0.5f, border.getWidth() / 3f), BorderStyleType.SOLID, border.getSide());
		}

		// Strokes are drawn half a unit thinner than the border width, with 0.5 as the minimum;
		// half and quarter of that width pull curve ends inside the corner.
		float w = Math.max(0.5f, border.getWidth() - 0.5f);
		float half = w / 2f;
		writeLine("q");
		// Butt caps keep each stroke from running past its end points into the next side.
		writeLine("0 J");
		
		switch(style){
			case DOTTED:
				// Dotted dashes are as long as the line is wide; dashed ones are twice that
				// length.
				writeFormatted("[%.2f] 0 d", w);
				break;
			case DASHED:
				writeFormatted("[%.2f] 0 d", w * 2d);
				break;
			default:
				break;	
		}
		
		writeFormatted("%.2f w", w);
		writeColor(border.getColor(), true);
		float x1 = 0;
		float y1 = 0;
		float quarter = half / 2f;
		// Top and bottom sides turn into their corners with "v" curves, whose first control point
		// is the current point. Left and right sides are only shortened by the corner radius. For
		// a top side at (0, 100) with top-left radius 5 and line width 1, the path starts at (0.5,
		// 95) and curves through (0.25, 100) to (5.5, 100).
		if (border.getSide() == Side.TOP) {
			x1 = x + width;
			y1 = y;
			if (radius.hasTopLeft()) {
				writeFormatted("%.2f %.2f m", x + half, y - radius.getTopLeft());
				writeFormatted("%.2f %.2f %.2f %.2f v", x + quarter, y, x + radius.getTopLeft() + half, y);
			} else {
				writeFormatted("%.2f %.2f m", x, y);
			}
			if (radius.hasTopRight()) {
				writeFormatted("%.2f %.2f l", x1 - radius.getTopRight() - half , y1);
				writeFormatted("%.2f %.2f %.2f %.2f v", x1 - quarter, y1, x1 - half, y1 - radius.getTopRight());
			} else {
				writeFormatted("%.2f %.2f l", x1, y1);
			}
		} else if (border.getSide() == Side.RIGHT) {
			x1 = x;
			y1 = y - width;
			if (radius.hasTopRight()) {
				writeFormatted("%.2f %.2f m", x, y - radius.getTopRight());
			} else {
				writeFormatted("%.2f %.2f m", x, y);
			}
			if (radius.hasBottomRight()) {
				writeFormatted("%.2f %.2f l", x1, y1 + radius.getBottomRight());
			} else {
				writeFormatted("%.2f %.2f l", x1, y1);
			}
		} else if (border.getSide() == Side.BOTTOM) {
			x1  = x + width;
			y1 =  y;
			// Bottom corners lie above the bottom edge, so the radius is added to y here rather
			// than subtracted.
			if (radius.hasBottomLeft()) {
				writeFormatted("%.2f %.2f m", x + half, y + radius.getBottomLeft());
				writeFormatted("%.2f %.2f %.2f %.2f v", x + quarter, y, x + radius.getBottomLeft() + half, y);
			} else {
				writeFormatted("%.2f %.2f m", x, y);
			}
			if (radius.hasBottomRight()) {
				writeFormatted("%.2f %.2f l", x1 - radius.getBottomRight() - half, y1);
				writeFormatted("%.2f %.2f %.2f %.2f v", x1 - quarter, y1, x1 - half, y1 + radius.getBottomRight());
			} else {
				writeFormatted("%.2f %.2f l", x1, y1);
			}
		} else if (border.getSide() == Side.LEFT) {
			x1 = x;
			y1 = y - width;
			if (radius.hasTopLeft()) {
				writeFormatted("%.2f %.2f m", x, y - radius.getTopLeft());
			} else {
				writeFormatted("%.2f %.2f m", x, y);
			}
			if (radius.hasBottomLeft()) {
				writeFormatted("%.2f %.2f l", x1, y1 + radius.getBottomLeft());
			} else {
				writeFormatted("%.2f %.2f l", x1, y1);
			}
		}
		writeLine("S");
		writeLine("Q");
	}

	public final void strokeLine(float x1, float y1, float x2, float y2) {
		drawBox(x1, y1, x2, y2);
	}

	public final void strokeLine(float x1, float y1, float x2, float y2, BorderSpec border) {
		drawBorder(x1, y1, x2, y2, border);
	}

	public final void drawLine(float x1, float y1, float x2, float y2, BorderSpec border) {
		drawBorder(x1, y1, x2, y2, border);
	}

	/**
	 * Draws a line
	 */
	public final void strokeLine(float x1, float y1, float x2, float y2, 
			float width, Color color){
		// Width and colour stay set afterwards because no q/Q surrounds them, and a null colour
		// keeps the current stroke colour.
		writeFormatted("%.2f w", width);
		writeColor(color, true);
		writeFormatted("%.2f %.2f m", x1, y1);
		writeFormatted("%.2f %.2f l", x2, y2);
		writeLine("S");
	}
	
	/**
	 * Draws a background rectangle.
	 */
	public final void fillRect(float x, float y,
			float width, float height, Color color){

		// The rectangle covers y - height up to y, keeping y as the top edge.
		if ((color == null)) {
			throw new IllegalArgumentException("background_color_cannot_be_null");
		}
		writeLine("0 w");
		writeColor(color, false);
		writeFormatted("%.2f %.2f %.2f %.2f re", x, y - height, width, height);
		writeLine("F");
	}
	
    public final void fillRoundedBox(float x, float y, float width, float height, Color color, final BorderRadius radius) {

        if ((color == null)) {
            throw new IllegalArgumentException("background_color_cannot_be_null");
        }
        // The path runs clockwise from just below the top-left corner, and each corner is a "v"
        // curve whose control point is the corner itself.
        writeColor(color, false);
        float x1 = x + width;
        float y1 = y;
        float x2 = x1;
        float y2 = y1 - height;
        float x3 = x;
        float y3 = y2;
        writeFormatted("%2f %2f m", x, y - radius.getTopLeft());
        writeFormatted("%2f %2f %2f %2f v", x, y, x + radius.getTopLeft(), y);
        writeFormatted("%2f %2f l", x1 - radius.getTopRight(), y1);
        writeFormatted("%2f %2f %2f %2f v", x1, y1, x1, y1 - radius.getTopRight());
        writeFormatted("%2f %2f l", x2, y2 + radius.getBottomRight());
        writeFormatted("%2f %2f %2f %2f v", x2, y2, x2 - radius.getBottomRight(), y2);
        writeFormatted("%2f %2f l", x3 + radius.getBottomLeft(), y3);
        writeFormatted("%2f %2f %2f %2f v", x3, y3, x3, y3 + radius.getBottomLeft());
        writeFormatted("%2f %2f l", x, y - radius.getTopLeft());
        writeLine("F");
    }
    
    public final void drawCircle(float x, float y, float radius, Color color) {
        
        if (color == null) {
            throw new IllegalArgumentException("background_color_cannot_be_null");
        }

        // Fill and stroke use the same colour so "b" paints a solid disc with a matching outline.
        writeColor(color, false);
        writeColor(color, true);
        // Moves the origin to the centre so the four quarter arcs can be written around (0, 0),
        // clockwise from the top.
        writeFormatted("1 0 0 1 %2f %2f cm", x, y);
        float k = radius * KAPPA;
       
        writeFormatted("%2f %2f m", 0f, radius + 0f);
        writeFormatted("%2f %2f %2f %2f %2f %2f c", 0f + k, radius + 0f, radius + 0f, 0f + k, radius + 0f, 0f);   // 1/4 circle 
        writeFormatted("%2f %2f %2f %2f %2f %2f c", radius + 0f, 0f - k, 0f + k, 0f - radius, 0f, 0f - radius);   // 1/4 circle 
        writeFormatted("%2f %2f %2f %2f %2f %2f c", 0f - k, 0f - radius, 0f - radius, 0f - k, 0f - radius, 0f);   // 1/4 circle 
        writeFormatted("%2f %2f %2f %2f %2f %2f c", 0f - radius, 0f + k, 0f - k, radius + 0f, 0f, radius + 0f);   // 1/4 circle 
        writeLine("b");
        // Translating back by (-x, -y) cancels the earlier move, since the circle is not wrapped
        // in q/Q.
        writeFormatted("1 0 0 1 %2f %2f cm", -x, -y);
    }

	@Override
	public final byte[] toBytes(){
		// Deferred images go after all other operators in this buffer, so they paint over earlier
		// content in the same stream.
		for (Placement e : entries) {
			drawImageEntry(e, e.clip);
		}
		return super.toBytes();
	}

}
