package com.zensario.pdf.component.text;

import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.block.BackgroundImage;
import com.zensario.pdf.component.block.BorderPainter;
import com.zensario.pdf.component.block.BoxMetrics;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.Border;

import java.util.function.DoubleConsumer;

/**
 * Lays out a title's text inside the padding of its style, with the style's border and
 * background painted around it.
 */
final class BoxedText {

	private BoxedText() {
	}

	/**
	 * True when what follows the title would not fit below it, so the title should move to a new
	 * page with it.
	 */
	static boolean needsNewPage(PdfComponent title, ElementWriter writer, ResolvedStyle style, float width) {
		PdfComponent next = title.getNext();
		if (next == null) {
			return false;
		}
		float y = writer.getY() - title.getHeight(width) - style.getPaddingTop() - style.getPaddingBottom();
		return !next.fits(y - Math.max(title.getSpaceAfter(), next.getSpaceBefore()), width);
	}

	/**
	 * Hands the text the width inside the padding, with the cursor at the top left of that room,
	 * and leaves the cursor below the bottom padding.
	 */
	static void layout(ElementWriter writer, ResolvedStyle style, float width, DoubleConsumer text) {
		float top = style.getPaddingTop();
		float right = style.getPaddingRight();
		float bottom = style.getPaddingBottom();
		float left = style.getPaddingLeft();
		Border border = style.getBorders();
		BoxMetrics box = new BoxMetrics();
		box.setLeftIndent(writer.getX());
		box.setTopOffset(width);
		box.setFirstBox(writer.getPage());
		box.setRightIndent(writer.getY());
		writer.moveBy(left, -top);
		text.accept(width - left - right);
		writer.moveBy(-left, -bottom);
		box.setLastBox(writer.getPage());
		box.setBottomOffset(writer.getY());
		if (border != Border.DEFAULT) {
			BorderPainter painter = new BorderPainter(writer.getPageGeometry(), box, border);
			painter.setBackground(new BackgroundImage(writer.getDocument(), style, border.getColor()));
			painter.paint();
		}
	}
}
