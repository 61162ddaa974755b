package com.zensario.pdf.component.text;

import com.zensario.pdf.component.IndentSettings;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.syntax.interactive.Destination;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.theme.numbering.NumberingContext;

/**
 * The title of a chapter, part, appendix or heading. It gets an outline entry and a destination
 * that links and the table of contents point at, and it is kept on one page with what follows.
 */
public final class ChapterHeading extends Paragraph {

	private String id;
	private OutlineLevel level;
	private String anchor;
	private String prefix;
	private String comment;
	private boolean moved;

	/**
	 * A heading inside a chapter, reachable through the given anchor.
	 */
	public ChapterHeading(String id, String anchor, String title, OutlineLevel level) {
		this(id, title, level, null, null);
		this.anchor = anchor;
	}

	/**
	 * The title of a chapter, with its subtitle and author for the outline entry.
	 */
	public ChapterHeading(String id, String title, OutlineLevel level, String subtitle, String author) {
		super(title);
		this.id = id;
		this.level = level;
		this.prefix = subtitle;
		this.comment = author;
	}

	/**
	 * The style is the level's name, such as "heading2"; a chapter takes "chapter_title".
	 */
	@Override
	protected final void prepareContent() {
		String selector = level.toString().toLowerCase();
		if (level == OutlineLevel.CHAPTER) {
			selector = "chapter_title";
		}
		setStyle(findStyle(selector));
	}

	@Override
	protected final void layout(float width) {
		// The content after the heading takes the section indent of its level.
		NumberingContext.current().getSectionIndents().applyHeading(level);
		float fullWidth = width;
		IndentSettings floats = writer.getIndentSettings();
		float shift = 0;
		// A float on the left moves the title right and narrows it; one on the right only narrows
		// it.
		if (floats.isEnabled()) {
			if (floats.isLeft()) {
				shift = floats.getSize();
				writer.moveBy(shift, 0);
			}
			width -= floats.getSize();
		}
		// When what follows would not fit below the title, the title moves to a new page once.
		if (!moved && BoxedText.needsNewPage(this, writer, getStyle(), width)) {
			writer.moveBy(-shift, 0);
			invalidateLines();
			writer.newPage();
			moved = true;
			layout(fullWidth);
			return;
		}
		float destinationY = writer.getY() - getStyle().getPaddingTop();
		BoxedText.layout(writer, getStyle(), width, textWidth -> super.layout((float) textWidth));
		if (shift != 0) {
			writer.moveBy(-shift, 0);
		}
		Destination destination = writer.addEntry(id, getText(), level, prefix, comment, destinationY);
		if (anchor != null) {
			writer.getPdfDocument().setFormField(anchor, destination);
		}
	}
}
