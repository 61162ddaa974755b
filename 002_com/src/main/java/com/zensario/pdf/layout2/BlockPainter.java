package com.zensario.pdf.layout2;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.syntax.appearance.ContentObject;
import com.zensario.pdf.syntax.appearance.ContentStream;
import com.zensario.pdf.syntax.appearance.TextObject;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.ElementStyle2;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

/**
 * Renders finalised TextLine lists to PDF content streams.
 * Handles inline annotations, word spacing, letter spacing,
 * background fills, and text decorations (underline, overline,
 * line-through).
 */
final class BlockPainter {

	/// the rendering context for coordinate tracking and annotations
	private RenderContext canvas;

	/// optional collector for deferred drawing commands
	private BaseElement decorations;

	/**
	 * Renders a list of text lines to the rendering context.
	 *
	 * @param context the rendering context
	 * @param lines   the text lines to render
	 */
	final void renderList(RenderContext context, List lines) {
		renderListWithDecorations(context, lines, null);
	}

	/**
	 * Renders a list of text lines to the rendering context with deferred drawing.
	 *
	 * @param context the rendering context
	 * @param lines   the text lines to render
	 * @param deco    the collector for deferred drawing commands, or {@code null} for immediate rendering
	 */
	final void renderListWithDecorations(RenderContext context, List lines, BaseElement deco) {
		// Each call overwrites both fields, so renderParagraph and the paint helpers always use
		// the context and collector of the current call.
		this.canvas = context;
		this.decorations = deco;

		int lineCount = lines.size();
		for (int i = 0; i < lineCount; i++) {
			TextLine line = (TextLine) lines.get(i);
			// The first line is moved down by its getMaxX value and later lines by their
			// getBaseline value.
			float indent = i == 0 ? line.getMaxX() : line.getBaseline();
			// When advanceColumn reports a column change, the line falls back to the getMaxX
			// offset, as if it were the first line.
			if (canvas.advanceColumn(indent)) {
				canvas.flushCurrentIfGap(i == 0);
				indent = line.getMaxX();
			}
			// The offset is negated because moveDown takes the opposite sign of the stored values.
			canvas.moveDown(-indent);
			renderParagraph(line);
			// Only lines with overflow move down by their descent offset after being drawn.
			if (line.hasOverflow()) {
				canvas.moveDown(-line.getDescentOffset());
			}
			// getMinY is applied once, after the last line only.
			if (i == lineCount - 1) {
				canvas.moveDown(line.getMinY());
			}
		}
	}

	/**
	 * Renders a single paragraph (TextLine) including all TextLine2 chunks,
	 * annotations, and word spacing.
	 */
	private void renderParagraph(TextLine line) {
		float totalWidth = 0f;
		// All elements of the line share this one text object, so any spacing or rise set here
		// must be undone before the next element.
		TextObject textObject = canvas.getDrawing();

		if (line.hasWordSpacing()) {
			((ContentObject) textObject).appendOperator("%.2f Tc", new Object[]{
					Float.valueOf(line.getWordSpacing())
			});
		}

		List elements = line.getElements();
		for (Iterator it = elements.iterator(); it.hasNext();) {
			TextLine2 element = (TextLine2) it.next();
			ComputedStyle preStyle = element.getStyle();
			// Captured before the items move the cursor, so the background and decorations start
			// at the left edge of the run.
			float startX = canvas.getX();
			// Excludes PaddedElement widths, which matches the startX shift for padding below.
			float bgWidth = element.getTextWidth();

			((ContentObject) textObject).appendOperator("%.2f Tc", new Object[]{
					Float.valueOf(preStyle.getLetterSpacing() + line.getWordSpacing())
			});

			// These flags record which vertical adjustment was made, so the restore block undoes
			// that same one.
			boolean appliedBulletRise = false;
			boolean restoredVerticalOffset = false;
			if (element.isBulleted()) {
				// A bulleted marker is raised by a fixed text rise of 5.
				textObject.setRise(5);
				appliedBulletRise = true;
			} else if (preStyle.hasVerticalAlign()) {
				float verticalAlign = preStyle.getVerticalAlign();
				ElementStyle2 style = preStyle.getStyle().getElementStyle();
				// The three unordered-list styles shift the canvas itself, not the text rise.
				// Setting both flags makes the restore block move the canvas back by the same
				// amount.
				if (style == ElementStyle2.UNORDERED_LIST1_N ||
						style == ElementStyle2.UNORDERED_LIST2_N ||
						style == ElementStyle2.UNORDERED_LIST3_N) {
					appliedBulletRise = true;
					canvas.moveDown(verticalAlign);
				} else {
					// Other aligned styles leave appliedBulletRise false, so the restore block
					// resets the rise to 0.
					textObject.applyVerticalOffset(verticalAlign);
				}
				restoredVerticalOffset = true;
			}

			// render text and annotations
			List layoutElements = element.getItems();
			for (Iterator it2 = layoutElements.iterator(); it2.hasNext();) {
				LayoutElement el = (LayoutElement) it2.next();

				if (el instanceof TextChunk2) {
					textObject.showText(el.toString(), preStyle);
				} else if (el instanceof ImageElement) {
					((ImageElement) el).drawImage(
							canvas.getGraphicsState(), canvas.getX(), canvas.getY());
				} else if (el instanceof TextMarker) {
					((TextMarker) el).draw(canvas);
				} else if (el instanceof Badge) {
					((Badge) el).drawBadge(canvas);
				} else if (el instanceof PaddedElement) {
					// Padding moves the fill and decoration start to the right, but the cursor
					// still advances by the padding width below.
					startX += el.getWidth();
				}

				// Every item advances the cursor by its width, padding included.
				canvas.moveRight(el.getWidth());
			}

			// background fill
			if (preStyle.getBackgroundColor() != null) {
				// Example: canvas Y 700, descent 3 and font size 12 give a 12-point-high fill at y
				// 715.
				float y = canvas.getY() + preStyle.getDescent() + preStyle.getFontSize();
				float height = preStyle.getFontSize();
				Color fillColor = preStyle.getBackgroundColor();
				// With no collector the fill is drawn at once; otherwise it is deferred as a
				// command.
				if (decorations == null) {
					canvas.getGraphicsState().fillRect(startX, y, bgWidth, height, fillColor);
				} else {
					decorations.addChild(new FilledRectCommand(
							canvas.getGraphicsState(), startX, y, bgWidth, height, fillColor));
				}
			}

			// restore rise
			if (element.isBulleted() || preStyle.hasVerticalAlign()) {
				// A canvas shift is undone by moving back. A bullet rise or a text-object offset
				// is cleared by setting the rise to 0.
				if (appliedBulletRise) {
					if (restoredVerticalOffset) {
						canvas.moveDown(-preStyle.getVerticalAlign());
					} else {
						textObject.setRise(0);
					}
				} else {
					textObject.setRise(0);
				}
			}

			// reset letter spacing if needed
			if (preStyle.getLetterSpacing() != 0) {
				((ContentObject) textObject).appendOperator("0 Tc", new Object[0]);
			}

			// Uses the full width, padding included, so the sum matches the moveRight calls and
			// the reset at the end of the method.
			totalWidth += element.getWidth();
			float elWidth = bgWidth;
			float decoStartX = startX;
			ComputedStyle decoStyle = preStyle;
			BlockPainter decoPainter = this;

			// Same line positions as paintDecorations.
			if (decoStyle.hasTextDecoration()) {
				float ascent = decoStyle.getAscent();
				float descent = decoStyle.getDescent();
				float capHeight = decoStyle.getCapHeight();
				float decoEndX = decoStartX + elWidth;
				ContentStream cs = decoPainter.canvas.getGraphicsState();

				if (decoStyle.isUnderline()) {
					// The underline sits at the descent, below the cursor Y.
					float decoY = decoPainter.canvas.getY() + descent;
					if (decoPainter.decorations == null) {
						cs.drawLine(decoStartX, decoY, decoEndX, decoY);
					} else {
						// Deferred lines carry the style colour; lines drawn at once use the
						// current stream state.
						decoPainter.decorations.addChild(new RectOutlineCommand(
								cs, decoStartX, decoY, decoEndX, decoY, decoStyle.getColor()));
					}
				}
				if (decoStyle.isOverline()) {
					float decoY = decoPainter.canvas.getY() + ascent - capHeight;
					if (decoPainter.decorations == null) {
						cs.drawLine(decoStartX, decoY, decoEndX, decoY);
					} else {
						decoPainter.decorations.addChild(new RectOutlineCommand(
								cs, decoStartX, decoY, decoEndX, decoY, decoStyle.getColor()));
					}
				}
				if (decoStyle.isLineThrough()) {
					// Midpoint between the descent and ascent offsets. Example: ascent 9 and
					// descent -3 give Y + 3.
					float decoY = decoPainter.canvas.getY() + descent + (ascent - descent) / 2.0f;
					if (decoPainter.decorations == null) {
						cs.drawLine(decoStartX, decoY, decoEndX, decoY);
					} else {
						decoPainter.decorations.addChild(new RectOutlineCommand(
								cs, decoStartX, decoY, decoEndX, decoY, decoStyle.getColor()));
					}
				}
			}

			// inline annotations
			canvas.renderAnnotated(element, startX);
		}

		// reset word spacing
		if (line.hasWordSpacing()) {
			((ContentObject) textObject).appendOperator("0 Tc", new Object[0]);
		}

		// Returns the cursor to the line start so the next line begins at the same x.
		canvas.moveRight(-totalWidth);
	}

	/**
	 * Fills the background behind a run of text if its style has a background colour.
	 */
	private void paintBackground(ComputedStyle style, float x, float width) {
		// A run without a background colour paints nothing.
		if (style.getBackgroundColor() == null) {
			return;
		}
		// Same placement as the inline fill in renderParagraph: the top edge is descent plus font
		// size above the cursor Y, and the height is one font size.
		float y = canvas.getY() + style.getDescent() + style.getFontSize();
		float height = style.getFontSize();
		Color fillColor = style.getBackgroundColor();
		if (decorations == null) {
			canvas.getGraphicsState().fillRect(x, y, width, height, fillColor);
			return;
		}
		decorations.addChild(new FilledRectCommand(canvas.getGraphicsState(), x, y, width, height, fillColor));
	}

	/**
	 * Draws underline, overline and line-through for a run of text.
	 */
	private void paintDecorations(ComputedStyle style, float x, float width) {
		// Returns early unless at least one decoration is set. Underline, overline and
		// line-through can all be drawn for the same run.
		if (!style.hasTextDecoration()) {
			return;
		}
		float ascent = style.getAscent();
		float descent = style.getDescent();
		float capHeight = style.getCapHeight();
		float endX = x + width;
		ContentStream cs = canvas.getGraphicsState();
		if (style.isUnderline()) {
			float decoY = canvas.getY() + descent;
			if (decorations == null) {
				cs.drawLine(x, decoY, endX, decoY);
			} else {
				decorations.addChild(new RectOutlineCommand(cs, x, decoY, endX, decoY, style.getColor()));
			}
		}
		if (style.isOverline()) {
			float decoY = canvas.getY() + ascent - capHeight;
			if (decorations == null) {
				cs.drawLine(x, decoY, endX, decoY);
			} else {
				decorations.addChild(new RectOutlineCommand(cs, x, decoY, endX, decoY, style.getColor()));
			}
		}
		if (style.isLineThrough()) {
			float decoY = canvas.getY() + descent + (ascent - descent) / 2.0f;
			if (decorations == null) {
				cs.drawLine(x, decoY, endX, decoY);
				// Line-through is the last decoration, so returning here skips only the deferred
				// branch.
				return;
			}
			decorations.addChild(new RectOutlineCommand(cs, x, decoY, endX, decoY, style.getColor()));
		}
	}

}
