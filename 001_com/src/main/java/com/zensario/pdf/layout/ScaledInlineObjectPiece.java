package com.zensario.pdf.layout;

import com.zensario.pdf.syntax.content.BoxPainter;

/**
 * An inline image wider than the line, drawn scaled down to the line width.
 */
final class ScaledInlineObjectPiece extends ImageElement {

	private ImageElement image;
	private float scale;

	ScaledInlineObjectPiece(ImageElement image, float scale) {
		this.image = image;
		this.scale = scale;
	}

	@Override
	public final float getWidth() {
		return image.getWidth() * scale;
	}

	@Override
	final float getHeight() {
		return image.getHeight() * scale;
	}

	@Override
	final void drawImage(BoxPainter canvas, float x, float y) {
		if (image.getImage() != null) {
			canvas.drawImage(image.getImage(), x, y + getHeight(), scale);
		}
	}
}
