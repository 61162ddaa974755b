/*
 * Draws a marker: a black filled circle with white text over it, set in Courier at size 10. The
 * element is 20 units wide when the option flag is enabled and 14 otherwise. draw moves the render
 * context right by the padding before drawing and back again afterwards, so the cursor ends where
 * it started.
 */
package com.zensario.pdf.layout2;

import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.options.OptionFlag;
import com.zensario.pdf.syntax.appearance.ContentStream;
import com.zensario.pdf.syntax.appearance.TextObject;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;

import java.awt.Color;

public final class TextMarker extends LayoutElement {
	
	private static final float markSize = 6f;
	private static final float textSize = 10f;
	private static final float padding = 4f;
	
	private String text;
	
	public TextMarker(String text, OptionFlag flag) {
		super(flag.getEnabled() ? 20f : 14f);
		this.text = text;
	}
	
	public final void draw(RenderContext context) {
		ContentStream canvas = context.peekCurrent().getContentStream();
		TextObject textObject = context.getDrawing();
		context.moveRight(padding);
		Font2 font = context.getDocument().getFontManager().getFont(AdobeStandardFont.COURIER.getName());
		// Half the width of one Courier digit; the circle is offset by this amount in both x and
		// y.
		float offset = font.getStringWidth("1", textSize) / 2f;
		canvas.fillCircle(context.getX() + offset, context.getY() + offset, markSize, Color.BLACK);
		if (this.text.length() == 2) {
			// shift left so double digits stay centered on the mark
			context.moveRight(-offset);
		}
		textObject.setColor(Color.WHITE);
		textObject.showText(this.text, font, textSize);
		// Undoes the earlier left shift so the net horizontal movement stays zero.
		if (this.text.length() == 2) {
			context.moveRight(offset);
		}
		context.moveRight(-padding);
	}
	
	private static Font2 courierFont(RenderContext context) {
		return context.getDocument().getFontManager().getFont(AdobeStandardFont.COURIER.getName());
	}
	
	@Override
	public final String toString() {
		return this.text;
	}

}
