package com.zensario.pdf.component;

/**
 * Ends the flow of text beside a floating image: what follows starts below the image.
 */
public final class ClearFloatComponent extends PdfComponent {

	@Override
	protected final void layout(float width) {
		writer.getFloats().clear();
	}
}
