package com.zensario.pdf.layout2;

import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.syntax.appearance.ContentStream;
import com.zensario.pdf.syntax.appearance.TextObject;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;

import java.awt.Color;

/**
 * Inline badge: an orange circle with a short label
 * drawn over it.
 */
public final class Badge extends LayoutElement {

	/** Circle radius in points. */
	private static final float BADGE_RADIUS = 11f;

	/** The font size for badge text labels. */
	private static final float BADGE_FONT_SIZE = 13f;

	/** The padding between the badge and surrounding content. */
	private static final float BADGE_PADDING = 4f;

	/** The label text to render within the badge circle. */
	private String label;

	/**
	 * Creates a badge with the given label.
	 *
	 * @param label the label text
	 */
	public Badge(String label) {
		// Fixed layout width of 27 points, independent of the label.
		super(27.0F);
		this.label = label;
	}

	/**
	 * Draws the circle fill and the label, offset by the
	 * badge padding.
	 */
	public final void drawBadge(RenderContext baseElement) {
		ContentStream contentStream = baseElement.peekCurrent().getContentStream();
		TextObject textObject = baseElement.getDrawing();
		// The padding shift is undone at the end, so the cursor ends where it started; the caller
		// then advances by the badge width.
		baseElement.moveRight(BADGE_PADDING);
		Font2 abstractFont = getBadgeFont(baseElement);
		// Courier is monospaced, so the width of "1" is the width of any label character.
		float charWidth = abstractFont.getStringWidth("1", BADGE_FONT_SIZE);
		float centerOffset = charWidth / 2;
		contentStream.fillCircle(
				baseElement.getX() + centerOffset,
				baseElement.getY() + centerOffset,
				BADGE_RADIUS, new Color(255, 130, 0));
		// A two-character label starts half a character further left, so it stays centred over the
		// circle. The shift is reversed after drawing.
		if (this.label.length() == 2) {
			baseElement.moveRight(-centerOffset);
		}
		textObject.setColor(new Color(242, 242, 242));
		textObject.showText(this.label, abstractFont, BADGE_FONT_SIZE);
		if (this.label.length() == 2) {
			baseElement.moveRight(centerOffset);
		}
		baseElement.moveRight(-BADGE_PADDING);
	}

	/**
	 * Resolves Courier Bold for badge label rendering.
	 */
	private static Font2 getBadgeFont(RenderContext baseElement) {
		// The font is looked up by its standard name in the document's font set.
		return baseElement.getDocument().getFonts().getFont(
				AdobeStandardFont.COURIER_BOLD.getFontName());
	}

	@Override
	public final String toString() {
		return this.label;
	}

}
