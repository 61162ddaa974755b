/*
 * Layout element whose width is fixed at construction; later setWidth calls have no effect.
 */
package com.zensario.pdf.layout2;

class SizedElement extends LayoutElement {

	SizedElement(float width) {
		super(width);
	}
	
	@Override
	final void setWidth(float width) {
		// intentionally empty - prevent modification 
	}
	
}
