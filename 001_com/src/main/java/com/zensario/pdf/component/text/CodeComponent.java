package com.zensario.pdf.component.text;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.block.ContainerBlock;
import com.zensario.pdf.layout.Paragraph;

/**
 * A block of program code, with an optional caption.
 */
public final class CodeComponent extends ContainerBlock {

	private String code;
	private CaptionComponent caption;

	/**
	 * Tabs become four spaces each.
	 */
	public CodeComponent(String code, String style) {
		super(style);
		this.code = code == null ? null : code.replaceAll("\t", "    ");
	}

	/**
	 * The block and its one paragraph take the block's style; "code" is looked up as
	 * "code_block".
	 */
	@Override
	protected final void prepareContent() {
		super.prepareContent();
		setChildren(new PdfComponent[] {new Paragraph(code, findStyle(getTagName()))});
	}

	public final void setCaption(CaptionComponent caption) {
		this.caption = caption;
	}

	/**
	 * A captioned block adds no space of its own between the caption and itself.
	 */
	@Override
	public final float getSpaceBefore() {
		return caption == null ? super.getSpaceBefore() : 0f;
	}
}
