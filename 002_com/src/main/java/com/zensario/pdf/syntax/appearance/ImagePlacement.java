package com.zensario.pdf.syntax.appearance;

import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.objects.Rectangle;

final class ImagePlacement {
	PdfImage image;
	float x;
	float y;
	float width;
	float height;
	float scale;
	Rectangle clip;

	/**
	 * Placement whose final size is the image's own dimension
	 * multiplied by the scaling factor indicated.
	 * 
	 * @param image data handler for the image to be drawn
	 * @param x origin of draw operation
	 * @param y origin of draw operation
	 * @param scale multiplier to apply to computed dimension
	 */
	ImagePlacement(PdfImage image, float x, float y, float scale) {
		this(image, x, y, 0, 0, scale);
	}

	/**
	 * Places an scaled image with the specified dimension. If scaling isn't
	 * desired on the image, use {@link #ImagePlacement(PdfImage, float, float, float)}
	 * to set the scale to 1 or set the width and height to 0.
	 * 
	 * @param image data handler for the image to be drawn
	 * @param x origin of draw operation
	 * @param y origin of draw operation
	 * @param width width of target area
	 * @param height height of target area
	 */
	ImagePlacement(PdfImage image, float x, float y, float width, float height, float scale) {
		this.image = image;
		this.x = x;
		this.y = y;
		// An explicit size is kept only when both dimensions are positive. Otherwise both stay 0
		// and the size comes from the image times scale.
		if (width > 0 && height > 0) {
			this.width = width;
			this.height = height;
		}
		this.scale = scale;
	}

	final float getWidth() {
		if (width > 0) {
			return width;
		}
		// Scale applies only when no explicit size is set. For example, a 200-wide image at scale
		// 0.5 gives 100.
		return image.getImageWidth() * scale;
	}

	final float getHeight() {
		if (height > 0) {
			return height;
		}
		return image.getNaturalHeight() * scale;
	}
}
