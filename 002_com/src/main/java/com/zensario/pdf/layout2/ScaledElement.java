package com.zensario.pdf.layout2;

import com.zensario.pdf.syntax.appearance.ContentStream;
import com.zensario.pdf.syntax.objects.PdfImage;

/**
 * Wraps an {@link ImageElement} and applies a scale factor
 * during rendering.
 */
public final class ScaledElement extends ImageElement {

	/** The scale factor to apply during rendering. */
	private float scale;

	/// the underlying image element being scaled
	private ImageElement content;

	/** The text line used for vertical centering of the scaled image. */
	private TextLine line;

	/**
	 * Creates a scaled image element with the given scale factor.
	 *
	 * @param content the underlying image element
	 * @param scale   the scale factor to apply
	 */
	public ScaledElement(ImageElement content, float scale) {
		this.content = content;
		this.scale = scale;
	}

	/**
	 * Sets the text line used for vertical centering of the scaled image.
	 *
	 * @param line the text line to align against
	 */
	@Override
	public final void setBorder(TextLine line) {
		// Stores the line whose maximum ascent is used to centre the image vertically.
		this.line = line;
	}

	/**
	 * Returns the scaled width of the underlying image.
	 *
	 * @return the width multiplied by the scale factor
	 */
	@Override
	public final float getWidth2() {
		return content.getWidth2() * scale;
	}

	/**
	 * Draws the scaled image, centering it vertically within
	 * the line if a line is set.
	 */
	@Override
	final void drawImage(ContentStream stream, float x, float y) {
		PdfImage image = content.getImage();
		// Without an image nothing is drawn and the cursor is not touched.
		if (image != null) {
			float height = getHeight();
			if (line != null) {
				float lineHeight = line.getMaxAscent();
				// Only an image taller than the line ascent is lowered, by half the excess.
				// Example: height 30 and ascent 20 lower it by 5.
				if (height > lineHeight) {
					y = y - ((height - lineHeight) / 2);
				}
			}
			// y is raised by the scaled height, and the scale is passed on to the stream.
			stream.drawImage(image, x, y + height, scale);
		}
	}

	/// returns the scaled height of the underlying image
	@Override
	final float getHeight() {
		return content.getHeight() * scale;
	}

}
