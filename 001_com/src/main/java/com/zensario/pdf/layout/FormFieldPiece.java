package com.zensario.pdf.layout;

import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.syntax.content.BoxPainter;
import com.zensario.pdf.syntax.content.TextStream;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;

import java.awt.Color;

/**
 * The number of a step: an orange circle with the number drawn over it.
 */
public final class FormFieldPiece extends LinePiece {

	private static final float RADIUS = 11f;
	private static final float FONT_SIZE = 13f;
	private static final float PADDING = 4f;

	private String label;

	FormFieldPiece(String label) {
		super(27f);
		this.label = label;
	}

	/**
	 * Draws at the cursor and leaves the cursor where it was; the caller moves past the piece.
	 */
	final void draw(ElementWriter writer) {
		BoxPainter canvas = writer.getBoxPainter();
		writer.moveBy(PADDING, 0);
		TextStream text = writer.getTextStream();
		Font2 font = writer.getResources().getFont(AdobeStandardFont.COURIER_BOLD.getName());
		// Courier is monospaced, so the width of "1" is that of any digit.
		float half = font.getStringWidth("1", FONT_SIZE) / 2f;
		canvas.drawCircle(writer.getX() + half, writer.getY() + half, RADIUS, new Color(255, 130, 0));
		// A two-digit number starts half a digit further left, so it stays centred.
		if (label.length() == 2) {
			writer.moveBy(-half, 0);
		}
		text.setColor(new Color(242, 242, 242));
		text.showText(label, font, FONT_SIZE);
		if (label.length() == 2) {
			writer.moveBy(half, 0);
		}
		writer.moveBy(-PADDING, 0);
	}

	@Override
	public final String toString() {
		return label;
	}
}
