/*
 * Holds one string and, when prepared, runs the base block's preparation first and then sets its
 * only child: a paragraph of that text in the style found for "epigraph".
 */
package com.zensario.pdf.component.text;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.block.ContainerBlock;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.theme.StyleType;

/**
 * An epigraph: one paragraph in an 'epigraph' styled block.
 */
public final class TextComponent extends ContainerBlock {

	private String text;

	public TextComponent(String text) {
		super(StyleType.EPIGRAPH);
		this.text = text;
	}

	@Override
	protected final void prepareContent() {
		super.prepareContent();
		setChildren(new PdfComponent[] {new Paragraph(text, findStyle("epigraph"))});
	}
}
