/*
 * Fixed-width layout element that adds nothing to SizedElement, so its width cannot change after
 * construction.
 */
package com.zensario.pdf.layout2;

final class PaddedElement extends SizedElement {

	PaddedElement(float width) {
		super(width);
	}

	
}
