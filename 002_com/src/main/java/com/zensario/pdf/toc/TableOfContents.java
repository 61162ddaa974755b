/*
 * Lays out and then draws the table-of-contents rows for entries collected by title. layout() runs
 * first: it walks the entries in insertion order, inserts spacing between category groups, adds an
 * IndentedBlock holding each label to the RenderContext, and records the page and y position each
 * block ends at. writeEntries() then reads those recorded pages and positions to draw dot leaders
 * and a right-aligned page name, adding a link annotation per row, so it has to run after
 * layout().
 */
package com.zensario.pdf.toc;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.indent.IndentElement;
import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.special.IndentedBlock;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.appearance.TextObject;
import com.zensario.pdf.syntax.document.Document;
import com.zensario.pdf.syntax.objects.Rectangle;
import com.zensario.pdf.syntax.outline.Destination;
import com.zensario.pdf.syntax.outline.LinkAnnotation;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.pdf.syntax.pages.Page;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class TableOfContents {

	private PageArea document;
	private Document pages;
	private RenderContext canvas;
	/**
	 * Keyed by title; the LinkedHashMap keeps rows in insertion order, and a repeated title
	 * replaces the earlier entry while keeping its original slot.
	 */
	private Map entries = new LinkedHashMap();
	private boolean numbered;

	TableOfContents(PdfDocument pdfDocument, boolean numbered) {
		document = pdfDocument.getLayout();
		pages = pdfDocument.getContentStream();
		canvas = pdfDocument.getAnnotations();
		this.numbered = numbered;
	}

	final void addEntry(String title, TocEntry entry) {
		entries.put(title, entry);
	}

	final void layout() {
		OutlineLevel previousCategory = null;
		for (Iterator itr = entries.values().iterator(); itr.hasNext();) {
			TocEntry entry = (TocEntry) itr.next();

			OutlineLevel category = entry.getCategory();
			// The first entry only sets the current group, so no spacing is added before it.
			if (previousCategory == null) previousCategory = category;
			else {
				// Entries with no category (headings, figures) leave the group unchanged, and once
				// back matter is reached the group stays back matter for every later entry.
				if (category == null || previousCategory == OutlineLevel.BACK_MATTER) {
					// the previous category is kept
				} else {
					// A 10-point gap is added only at front-to-chapter and chapter-to-back
					// changes; for example FRONT_MATTER, CHAPTER, CHAPTER, BACK_MATTER gives two
					// gaps.
					if (previousCategory == OutlineLevel.FRONT_MATTER && category == OutlineLevel.CHAPTER)
						canvas.addElement(new IndentElement(10.0F));
					else if (previousCategory == OutlineLevel.CHAPTER && category == OutlineLevel.BACK_MATTER)
						canvas.addElement(new IndentElement(10.0F));
					previousCategory = category;
				}
			}

			ComputedStyle labelStyle = entry.createLabel(canvas);
			// Reserves the width of "9,999" on the right for the page column, so the label wraps
			// within the content width minus that.
			float indentRightLength = labelStyle.measureText("9,999");
			float columnWidth = document.getContentWidth() - indentRightLength;
			IndentedBlock block = new IndentedBlock(entry.getDestination(), labelStyle, columnWidth);
			entry.setColumnLayout(block);
			canvas.addElement(block);
			// Page and y are read right after the block is added, so they describe where this row
			// was placed; writeEntries depends on both.
			entry.setPage(canvas.peekCurrent());
			entry.setYPosition(canvas.getY());
		}

		if (numbered == true) canvas.moveDown(-50.0F);
	}

	public final void writeEntries() {
		for (Iterator itr = entries.values().iterator(); itr.hasNext();) {
			TocEntry entry = (TocEntry) itr.next();
			writeDotLeaders(entry);
			writeEntry(entry);
		}
	}

	/**
	 * Adds a link annotation spanning the row from y to y plus the font size, then returns the
	 * destination's page name, or "#" when the lookup finds nothing.
	 */
	private String destinationName(TocEntry entry) {
		ComputedStyle labelStyle = entry.createLabel(canvas);
		com.zensario.pdf.syntax.pages.Page page = entry.getPage();
		float yPosition = entry.getYPosition();

		// The lookup uses the entry's title, not its destination string.
		Destination destination = this.pages.getDestination(entry.getTitle());

		com.zensario.pdf.syntax.objects.Rectangle destBox = new com.zensario.pdf.syntax.objects.Rectangle(
			document.getVerticalPosition(page), yPosition,
			document.getHorizontalPosition(page), yPosition + labelStyle.getFontSize());

		LinkAnnotation anno = new LinkAnnotation(pages, destBox);
		anno.put("/Dest", destination);
		page.addAnnotation(anno);

		if (destination == null) return "#";
		else return destination.getPageName();
	}

	/**
	 * Right-aligns the page name: minX is the left position plus the content width minus the text
	 * width, drawn 2 points above the row's y, and x is restored afterwards on the shared text
	 * object.
	 */
	private void writeEntry(TocEntry entry) {
		com.zensario.pdf.syntax.pages.Page page = entry.getPage();
		ComputedStyle labelStyle = entry.createLabel(canvas);
		TextObject text = page.getContentEnd();
		String page_name = destinationName(entry);
		float minX = document.getVerticalPosition(page) +
			document.getContentWidth() - labelStyle.measureText(page_name);
		float lastX = text.getOffsetX();
		text.moveToY(entry.getYPosition() + 2.0F);
		text.moveToX(minX);
		text.showText(page_name, labelStyle);
		text.moveToX(lastX);
	}

	private void writeDotLeaders(TocEntry entry) {
		float columnEnd = entry.getHeight();
		ComputedStyle labelStyle = entry.createLabel(canvas);
		TextObject text = entry.getPage().getContentEnd();
		String dot = ". ";
		// The total page count is formatted with grouping commas, e.g. 1234 pages gives "1,234"; 5
		// points of gap are added to its width.
		String dotColumn = String.format(Locale.ENGLISH, "%,d", pages.getPages().size());
		float indentRightLength = labelStyle.measureText(dotColumn) + 5;
		// The space left between the end of the label's last line (getHeight) and the page-number
		// column.
		float rightMargin = document.getContentWidth() - columnEnd - indentRightLength;
		String dots = "";
		// The dot count is the floor of rightMargin over the width of ". "; for example 100 / 5
		// gives 20 pairs, and zero or negative space gives no dots.
		for (int i = (int) (rightMargin / labelStyle.measureText(dot)); i > 0; i--) {
			dots += dot;
		}
		// The dots end exactly where the page-number column starts.
		float minX = document.getVerticalPosition(entry.getPage()) +
			document.getContentWidth() - indentRightLength - labelStyle.measureText(dots);
		float lastX = text.getOffsetX();
		text.moveToY(entry.getYPosition() + 4.0F);
		text.moveToX(minX);
		text.showText(dots, labelStyle);
		text.moveToX(lastX);
	}

}
