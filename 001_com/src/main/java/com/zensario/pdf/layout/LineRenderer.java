/*
 * Draws built lines top to bottom on an ElementWriter, moving the cursor down for each line and
 * breaking the page when a line would not fit. For each segment it sets letter spacing and rise,
 * draws every piece while advancing the cursor by the piece's advance, then paints the background
 * and text decorations. After the line it moves the cursor back to the start x. When a sink
 * component is given, backgrounds and decoration lines are queued on it as actions instead of
 * being painted directly. Each render call sets the canvas and sink fields that the helper methods
 * read.
 */
package com.zensario.pdf.layout;

import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.content.BoxPainter;
import com.zensario.pdf.syntax.content.TextStream;
import com.zensario.theme.StyleType;

import java.awt.Color;
import java.util.List;

final class LineRenderer {

	private PdfComponent sink;
	private ElementWriter canvas;

	/**
	 * Renders without a sink, so backgrounds and decorations are painted directly.
	 */
	final void render(final ElementWriter cursorX, final List<Line> called) {
		render(cursorX, called, null);
	}

	final void render(final ElementWriter canvas, final List<Line> lines, final PdfComponent sink) {
		this.canvas = canvas;
		this.sink = sink;

		int size = lines.size();
		boolean drawUnderline = true;
		float offset;
		for (int i = 0; i < size; i++) {
			Line line = lines.get(i);
			// The first line, and the first line after a page break, steps down by getMaxX; later
			// lines step down by getHeight.
			offset = drawUnderline ? line.getMaxX() : line.getHeight();
			if (canvas.needsPageBreak(offset)) {
				// The argument tells the writer whether the break comes before the paragraph's
				// first line.
				canvas.breakPage(i == 0);
				offset = line.getMaxX();
				drawUnderline = true;
			}
			canvas.moveBy(0, -offset);
			// For a later line whose image is taller than its text, the cursor moves back up by
			// half the overflow before drawing and then down by the same amount. With image 20 and
			// ascent 14 it goes down 23, up 3, then down 3.
			if (!(drawUnderline) && line.exceedsAscent()) {
				canvas.moveBy(0, line.getHalfOverflow());
			}
			renderLine(line);

			if (line.hasOverflow()) {
				canvas.moveBy(0, -line.getOverflow());
			}
			// After the last line, moving by the minimum descent (zero or negative) leaves the
			// cursor below the descenders.
			if (i == size - 1) {
				canvas.moveBy(0, line.getMinY());
			}
			drawUnderline = false;
		}
	}

	private void renderLine(final Line line) {
		float dx = 0.0F;
		TextStream text = canvas.getTextStream();
		float x;
		for (Segment segment : line.getSegments()) {
			ResolvedStyle style = segment.getStyle();
			x = canvas.getCursorX();
			float width = segment.getVisibleWidth();
			boolean moved = false;

			// Character spacing is set for each segment and reset to 0 afterwards only when the
			// style has letter spacing.
			text.writeOperator("%.2f Tc", style.getLetterSpacing());
			// A raised segment gets a fixed text rise of 5. Vertical alignment for the three
			// unordered-list styles moves the cursor instead, and that move is undone after the
			// segment.
			if (segment.isRaised()) {
				text.setRise(5);
			} else if (style.hasVerticalAlign()) {
				float rise = style.getVerticalAlign();
				StyleType type = style.getStyle().getType();
				moved = (type == StyleType.UNORDERED_LIST1_N) || (type == StyleType.UNORDERED_LIST2_N)
						|| (type == StyleType.UNORDERED_LIST3_N);
				if (moved) {
					canvas.moveBy(0, rise);
				} else {
					text.setRise(rise);
				}
			}
			for (LinePiece piece : segment.getPieces()) {
				if (piece instanceof TextPiece) {
					// Tc is raised by the line's word spacing around each non-Spacer text piece
					// and set back to the segment's letter spacing afterwards.
					if (line.hasExtraSpacing() && !(piece instanceof Spacer)) {
						text.writeOperator("%.2f Tc", style.getLetterSpacing() + line.getWordSpacing());
					}
					text.showText(piece.toString(), style);
					if (line.hasExtraSpacing() && !(piece instanceof Spacer)) {
						text.writeOperator("%.2f Tc", style.getLetterSpacing());
					}
				} else if (piece instanceof ImageElement) {
					ImageElement object = (ImageElement) piece;
					object.drawImage(canvas.getBoxPainter(), canvas.getCursorX(), canvas.getCursorY());
				} else if (piece instanceof ColorMarker) {
					ColorMarker marker = (ColorMarker) piece;
					marker.draw(canvas);
				} else if (piece instanceof FormFieldPiece) {
					FormFieldPiece field = (FormFieldPiece) piece;
					field.draw(canvas);
				} else if (piece instanceof IndentPiece) {
					x += piece.getAdvance();
				}
				canvas.moveBy(piece.getAdvance(), 0);
			}
			drawBackground(style, x, width);
			if (segment.isRaised() || style.hasVerticalAlign()) {
				if (moved) {
					canvas.moveBy(0, -style.getVerticalAlign());
				} else {
					text.setRise(0);
				}
			}
			if (style.hasLetterSpacing()) {
				text.writeOperator("0 Tc");
			}
			// dx adds up the segment widths so that the cursor can return to the line's start x at
			// the end.
			dx += segment.getWidth();
			drawDecorations(style, x, width);
			canvas.afterSegment(segment, x);
		}
		canvas.moveBy(-dx, 0);
	}

	/**
	 * Backgrounds are skipped with no colour and for CALLOUT styles. The rectangle starts at
	 * cursorY + descent + fontSize and is fontSize high: cursorY 500, descent -3 and font size 12
	 * give y 509 and height 12.
	 */
	private void drawBackground(final ResolvedStyle style, final float x, final float width) {
		if ((style.getBackgroundColor() == null) || (style.getStyle().getType() == StyleType.CALLOUT)) {
			return;
		}
		float y = canvas.getCursorY() + style.getDescent() + style.getFontSize();
		float h = style.getFontSize();
		Color c = style.getBackgroundColor();
		if (sink == null) {
			canvas.getBoxPainter().fillRect(x, y, width, h, c);
		} else {
			sink.addAction(new RectangleAction(canvas.getBoxPainter(), x, y, width, h, c));
		}
	}

	/**
	 * The underline sits at the descent and the overline at the ascent minus the line gap. The
	 * strike-through is midway between ascent and descent: ascent 9 and descent -3 give 3 above
	 * the baseline. Each is drawn from x to x + width.
	 */
	private void drawDecorations(final ResolvedStyle style, final float x, final float width) {
		if (!style.hasTextDecoration()) {
			return;
		}
		float ascent = style.getAscent();
		float descent = style.getDescent();
		float top = style.getLineGap();
		float lineXWidth = x + width;
		float y;
		BoxPainter canvas = this.canvas.getBoxPainter();

		if (style.isUnderlined()) {
			y = this.canvas.getCursorY() + descent;
			if (sink == null) {
				canvas.drawBox(x, y, lineXWidth, y);
			} else {
				sink.addAction(new LineAction(canvas, x, y, lineXWidth, y, style.getColor()));
			}
		}
		if (style.isOverlined()) {
			y = this.canvas.getCursorY() + ascent - top;
			if (sink == null) {
				canvas.drawBox(x, y, lineXWidth, y);
			} else {
				sink.addAction(new LineAction(canvas, x, y, lineXWidth, y, style.getColor()));
			}
		}
		if (style.isLineThrough()) {
			y = this.canvas.getCursorY() + descent + (ascent - descent) / 2.0F;
			if (sink == null) {
				canvas.drawBox(x, y, lineXWidth, y);
			} else {
				sink.addAction(new LineAction(canvas, x, y, lineXWidth, y, style.getColor()));
			}
		}
	}
}
