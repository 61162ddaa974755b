/*
 * Holds one table-of-contents row: title, destination name and outline level, plus the page, y
 * position and paragraph filled in during layout. getCategory folds levels into three groups used
 * for spacing between rows, and createLabel picks the row's style by level and caches it.
 * getHeight needs setColumnLayout and createLabel to have been called first, since it reads both
 * the paragraph and the cached style.
 */
package com.zensario.pdf.toc;

import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.layout2.TextLine;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.OverrideStyle;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.pdf.syntax.pages.Page;

import java.util.List;

final class TocEntry {

	private String title;
	private String destination;
	private OutlineLevel type;
	private boolean alignHeadingSize;
	private Page page;
	private float yPosition;
	private Paragraph columnLayout;
	private ComputedStyle labelText;

	/**
	 * This constructor leaves alignHeadingSize false.
	 */
	private TocEntry(String title, String destination, OutlineLevel type) {
		this.title = title;
		this.destination = destination;
		this.type = type;
	}

	TocEntry(String title, String destination, OutlineLevel type, boolean alignHeadingSize) {
		this.title = title;
		this.destination = destination;
		this.type = type;
		this.alignHeadingSize = alignHeadingSize;
	}

	final String getTitle() { return title; }
	final String getDestination() { return destination; }

	/**
	 * For example APPENDIX_IN_PART maps to BACK_MATTER, PART to CHAPTER, and HEADING2 or FIGURE to
	 * null.
	 */
	final OutlineLevel getCategory() {
		if (this.type == OutlineLevel.FRONT_MATTER) return OutlineLevel.FRONT_MATTER;
		if (this.type == OutlineLevel.BACK_MATTER || 
			this.type == OutlineLevel.APPENDIX || 
			this.type == OutlineLevel.APPENDIX_IN_PART) 
			return OutlineLevel.BACK_MATTER;
		if (this.type == OutlineLevel.PART || 
			this.type == OutlineLevel.CHAPTER || 
			this.type == OutlineLevel.CHAPTER_ALWAYS_TOP) 
			return OutlineLevel.CHAPTER;
		return null;
	}

	final ComputedStyle createLabel(RenderContext canvas) {
		// The style is resolved once and cached; on later calls the canvas argument is not used.
		if (labelText == null) {
			switch (this.type) {
				case PART: labelText = canvas.lookupStyle("toc_part"); break;
				case CHAPTER: case CHAPTER_ALWAYS_TOP: labelText = canvas.lookupStyle("toc_chapter"); break;
				case APPENDIX:
				case APPENDIX_IN_PART: labelText = canvas.lookupStyle("toc_appendix"); break;
				case FRONT_MATTER: labelText = canvas.lookupStyle("toc_front_matter"); break;
				case BACK_MATTER: labelText = canvas.lookupStyle("toc_back_matter"); break;
				case HEADING1: labelText = canvas.lookupStyle("toc_heading1"); break;
				case HEADING2: labelText = canvas.lookupStyle("toc_heading2"); break;
				case HEADING3: labelText = canvas.lookupStyle("toc_heading3"); break;
				case HEADING4: labelText = canvas.lookupStyle("toc_heading4"); break;
				case HEADING5: labelText = canvas.lookupStyle("toc_heading5"); break;
				// Figures, tables and code listings share the first-level heading style.
				case FIGURE: case TABLE: case CODE: labelText = canvas.lookupStyle("toc_heading1"); break;
				// Any other level leaves labelText null.
				default: break;
			}
			// Shifts the left margin back by toc_heading1's margin, e.g. a chapter margin of 20
			// with a heading margin of 12 becomes 8.
			if (alignHeadingSize) {
				OverrideStyle newStyle = new OverrideStyle(labelText);
				newStyle.setMarginLeft(newStyle.getMarginLeft() - canvas.lookupStyle("toc_heading1").getMarginLeft());
				labelText = newStyle;
			}
		}
		return labelText;
	}

	final Page getPage() { return page; }
	final void setPage(Page value) { page = value; }
	final float getYPosition() { return yPosition; }
	final void setYPosition(float value) { yPosition = value; }

	/**
	 * Returns a horizontal extent rather than a height: the last line's content width plus the
	 * left margin plus a 10-point gap, which writeDotLeaders uses as the point where the dots may
	 * start; the paragraph must have at least one line.
	 */
	final float getHeight() {
		List lines = this.columnLayout.getLines(0.0F);
		TextLine lastLine = (TextLine) lines.get(lines.size() - 1);
		return lastLine.contentWidth() + labelText.getMarginLeft() + 10.0F;
	}

	final void setColumnLayout(Paragraph value) { this.columnLayout = value; }

}
