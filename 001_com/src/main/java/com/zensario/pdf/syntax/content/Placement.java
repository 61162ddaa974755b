/*
 * Records one deferred image placement for BoxPainter: the image, its top-left position, an
 * optional clip and either an explicit size or a scale factor. The width and height getters choose
 * between the explicit size and the image's own size times the scale.
 */
package com.zensario.pdf.syntax.content;

import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.objects.PdfRectangle;

final class Placement {
	
	/*---------------------------------------------------------------
	 * Instance Variables
	 *-------------------------------------------------------------*/

	PdfImage xObject;
	/**
	 * Top-left corner of the placement; BoxPainter draws the image downwards from y.
	 */
	float x;
	float y;
	/**
	 * Clip rectangle applied when the entry is written; null means no clipping.
	 */
	PdfRectangle clip;
	private float explicitWidth;
	private float explicitHeight;
	private float scale;

	/*---------------------------------------------------------------
	 * Constructor
	 *-------------------------------------------------------------*/

	Placement(PdfImage xobj, float xPos, float yPos, float scale){
		this(xobj, xPos, yPos, 0f, 0f, scale);
	}
	
	Placement(PdfImage xobj, float xPos, float yPos, float width, float height, float scale){
		xObject = xobj;
		x = xPos;
		y = yPos;
		// An explicit size is kept only when both values are positive; otherwise both stay 0 and
		// the getters scale the image's own size.
		if ((width > 0f) && (height > 0f)) {
			explicitWidth = width;
			explicitHeight = height;
		}
		this.scale = scale;
	}

	/*---------------------------------------------------------------
	 * Methods
	 *-------------------------------------------------------------*/

	final float getWidth(){
		// For example, an image 200 wide at scale 0.5 with no explicit size is drawn 100 wide.
		if (explicitWidth > 0f) {
			return explicitWidth;
		} else {
			return xObject.getWidth() * scale;
		}
	}
	
	final float getHeight(){
		if (explicitHeight > 0f) {
			return explicitHeight;
		} else {
			// Height comes from the image's natural height, scaled the same way as the width.
			return xObject.getNaturalHeight() * scale;
		}
	}
	
}
