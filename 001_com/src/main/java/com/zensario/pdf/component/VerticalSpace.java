package com.zensario.pdf.component;

/**
 * A fixed gap between two components, such as between the front matter and the chapters of a
 * table of contents.
 */
public class VerticalSpace extends PdfComponent {

	private float space;

	public VerticalSpace(float space) {
		this.space = space;
	}

	@Override
	public final float getHeight(float width) {
		return space;
	}

	@Override
	protected final void layout(float width) {
		writer.moveBy(0, -space);
	}
}
