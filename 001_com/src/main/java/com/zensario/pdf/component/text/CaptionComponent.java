package com.zensario.pdf.component.text;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.special.BlockKind;
import com.zensario.pdf.syntax.interactive.Destination;
import com.zensario.theme.PropertyType;
import com.zensario.theme.numbering.NumberingContext;

/**
 * The caption of an image, table or code block. Its destination lets the lists of figures,
 * tables and code link to it.
 */
public final class CaptionComponent extends Paragraph {

	private String id;
	private String anchor;
	private BlockKind kind;

	public CaptionComponent(String id, String anchor, String text, BlockKind kind) {
		super(text);
		this.id = id;
		this.anchor = anchor;
		this.kind = kind;
	}

	/**
	 * The image, table or code block that the caption belongs to.
	 */
	public final void setOwner(PdfComponent owner) {
		setParent(owner);
	}

	/**
	 * The style is the kind's caption style, such as "code_caption".
	 */
	@Override
	protected final void prepareContent() {
		setStyle(findStyle(kind.toString().toLowerCase() + "_caption"));
	}

	/**
	 * Only a caption-side of exactly "top" on the block's own style puts the caption above it.
	 */
	public final boolean isFullScale() {
		return "top".equals(findStyle(kind.toString().toLowerCase()).getStyle().getValue(PropertyType.CAPTION_SIDE));
	}

	public final float getSpacingTop() {
		return getSpaceBefore();
	}

	public final float getSpacingBottom() {
		return getSpaceAfter();
	}

	public final float getHeightFor(float width) {
		return getHeight(width);
	}

	@Override
	protected final void layout(float width) {
		// A caption above a block that would not fit below it on this page moves to the next page
		// with it.
		if (BoxedText.needsNewPage(this, writer, getStyle(), width)) {
			writer.newPage();
		}
		NumberingContext numbering = NumberingContext.current();
		try {
			numbering.setWritingMode(com.zensario.theme.context.BlockKind.valueOf(kind.name()));
			BoxedText.layout(writer, getStyle(), width, textWidth -> super.layout((float) textWidth));
		} finally {
			numbering.resetWritingMode();
		}
		Destination destination = writer.addDestination(id);
		if (anchor != null) {
			writer.getPdfDocument().setFormField(anchor, destination);
		}
	}
}
