package com.zensario.pdf.component.text;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.block.ContainerBlock;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.theme.StyleType;

/**
 * "Preformatted" text block: a ContainerBlock styled with the 'pre' theme style, wrapping a
 * single Paragraph that also uses the 'pre' style.
 */
public final class PreText extends ContainerBlock {

	private String text;

	public PreText(String text) {
		super(StyleType.PRE);
		this.text = text;
	}

	@Override
	protected final void prepareContent() {
		super.prepareContent();
		// The block and its single paragraph both take the 'pre' style. Each prepare replaces the
		// children with a new paragraph.
		setChildren(new PdfComponent[] {
			new Paragraph(text, findStyle("pre"))
		});
	}
}
