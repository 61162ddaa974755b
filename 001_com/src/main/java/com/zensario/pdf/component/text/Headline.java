package com.zensario.pdf.component.text;

import com.zensario.pdf.component.IndentSettings;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.block.BackgroundImage;
import com.zensario.pdf.component.block.BorderPainter;
import com.zensario.pdf.component.block.BoxMetrics;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.Border;

import java.awt.Color;

/**
 * A story headline: a Paragraph laid out with the 'headline' theme style, optionally with a theme
 * border and background around the text block.
 * <p>
 * The headline is kept together with the component that follows it: if that component does not
 * fit below the headline, the writer moves on to a new column and the headline is laid out again.
 * </p>
 */
public final class Headline extends Paragraph {

	/**
	 * Set once the headline has moved to a new column, so a follower that still does not fit
	 * cannot move it again.
	 */
	private boolean reflowed;

	public Headline(String text) {
		super(text);
	}

	@Override
	protected final void prepareContent() {
		super.prepareContent();
		setStyle(findStyle("headline"));
	}

	@Override
	protected final void layout(float width) {
		// Kept so that the retry in the new column subtracts the indent only once.
		float originalWidth = width;
		float indentCorrection = 0;
		IndentSettings indents = writer.getIndentSettings();
		if (indents.isEnabled()) {
			// A left indent shifts the origin and narrows the width, while a right indent only
			// narrows it.
			if (indents.isLeft()) {
				indentCorrection = indents.getSize();
				width -= indentCorrection;
				writer.translate(indentCorrection, 0);
			} else {
				width -= indents.getSize();
			}
		}
		try {
			ResolvedStyle style = getStyle();
			float topMargin = style.getMarginTop();
			float rightMargin = style.getMarginRight();
			float bottomMargin = style.getMarginBottom();
			float leftMargin = style.getMarginLeft();
			PdfComponent child = getNext();
			if (!reflowed && child != null) {
				// This is the space left below the headline. For example, Y 500, height 40 and
				// margins of 10 and 10 give 440.
				float height = writer.getY() - computeHeight(width) - topMargin - bottomMargin;
				// The larger of the two gaps applies. With 6 after and 12 before, the follower
				// must fit in 428.
				if (!child.fits(height - Math.max(getSpaceAfter(), child.getSpaceBefore()),
						width)) {
					// reset() drops the first layout before the retry in the new column.
					reset();
					writer.newColumn();
					reflowed = true;
					layout(originalWidth);
					return;
				}
			}
			Border border = style.getBorders();
			Color backgroundColor = null;
			// The border colour also serves as the background colour. With DEFAULT nothing is
			// painted.
			if (border != Border.DEFAULT) {
				backgroundColor = border.getColor();
			}
			BoxMetrics metrics = new BoxMetrics();
			metrics.setFirstBox(writer.getBox());
			metrics.setTopOffset(width);
			metrics.setLeftIndent(writer.getX());
			metrics.setRightIndent(writer.getY());
			if (topMargin > 0 || leftMargin > 0) {
				writer.translate(leftMargin, -topMargin);
			}
			super.layout(width - leftMargin - rightMargin);
			if (leftMargin > 0 || bottomMargin > 0) {
				writer.translate(-leftMargin, -bottomMargin);
			}
			metrics.setLastBox(writer.getBox());
			metrics.setBottomOffset(writer.getY());
			if (border != Border.DEFAULT) {
				BorderPainter painter = new BorderPainter(writer.getCanvas(), metrics, border);
				painter.setBackground(new BackgroundImage(writer.getDocument(), style, backgroundColor));
				painter.paint();
			}
		} finally {
			// This also runs on the early return and undoes this call's shift. The retry undoes
			// its own shift.
			if (indentCorrection != 0) {
				writer.translate(-indentCorrection, 0);
			}
		}
	}

}
