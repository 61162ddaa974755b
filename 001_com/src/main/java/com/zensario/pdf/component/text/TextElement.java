package com.zensario.pdf.component.text;

import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.style.ResolvedStyle;

/**
 * A paragraph laid out at a fixed width, such as an entry of a table of contents or of an
 * index, indented by its style's left margin.
 */
public final class TextElement extends Paragraph {

	private float fixedWidth;

	public TextElement(String text, ResolvedStyle style, float width) {
		super(text, style);
		this.fixedWidth = width;
	}

	@Override
	protected final void layout(float width) {
		float indent = style == null ? 0f : style.getMarginLeft();
		writer.moveBy(indent, 0);
		draw(writer, fixedWidth - indent);
		writer.moveBy(-indent, 0);
	}
}
