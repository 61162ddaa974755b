/*
 * Previews the table-of-contents styles by drawing a fixed sample list of front matter, parts,
 * chapters, five heading levels, an appendix and back matter. drawDocument builds the entries in
 * order, and formatNumber renders each number prefix from one shared NumberingContext that
 * advances on every call. drawEntries then walks the list, spacing each entry from the one before
 * it and drawing its label and then its page number on the same baseline. The call order of
 * formatNumber and the chapter type changes set the numbers that are shown.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class TableOfContentsPreview extends PdfPreviewPanel {

	private static final long serialVersionUID = -1558263306896860147L;

	/**
	 * Shared by drawDocument and formatNumber, and created anew on each draw so every preview
	 * starts numbering from the beginning.
	 */
	private NumberingContext numbering;

	@Override
	protected final void drawDocument(Graphics2D g) {
		alignIndent("index_group");

		numbering = new NumberingContext();
		// The chapter object stays linked to the context, so the setType calls further down change
		// what later formatNumber calls see.
		Chapter chapter = new Chapter();
		numbering.setChapter(chapter);

		List<TocEntry> entries = new ArrayList<>();
		entries.add(new TocEntry(StyleType.TOC_FRONT_MATTER, null, "Preface", "v"));
		entries.add(new TocEntry(StyleType.TOC_FRONT_MATTER, null, "Acknowledgments", "vii"));
		entries.add(new TocEntry(StyleType.TOC_CHAPTER, formatNumber("chapter_title"), "Introduction", "1"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "A (very) brief history of concurrency", "1"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "Benefits of threads", "3"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "Risks of threads", "5"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "Threads are everywhere", "9"));
		entries.add(new TocEntry(StyleType.TOC_PART, formatNumber("part_title"), "Fundamentals", "13"));
		entries.add(new TocEntry(StyleType.TOC_CHAPTER, formatNumber("chapter_title"), "Thread Safety", "15"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "What is thread safety?", "17"));
		entries.add(new TocEntry(StyleType.TOC_HEADING2, formatNumber("heading2"), "Atomicity", "19"));
		entries.add(new TocEntry(StyleType.TOC_HEADING3, formatNumber("heading3"), "Locking", "23"));
		entries.add(new TocEntry(StyleType.TOC_HEADING4, formatNumber("heading4"), "Guarding stat with locks", "27"));
		entries.add(new TocEntry(StyleType.TOC_HEADING5, formatNumber("heading5"), "Liveness and performance", "29"));
		entries.add(new TocEntry(StyleType.TOC_CHAPTER, formatNumber("chapter_title"), "Sharing Objects", "33"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "Visibility", "33"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "Publication and escape", "39"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "Thread confinement", "42"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "Immutability", "46"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "Safe publication", "49"));
		entries.add(new TocEntry(StyleType.TOC_PART, formatNumber("part_title"), "Structuring Concurrent Applications", "111"));
		entries.add(new TocEntry(StyleType.TOC_CHAPTER, formatNumber("chapter_title"), "Task Execution", "113"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "Executing tasks in threads", "113"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "The Executor framework", "117"));
		entries.add(new TocEntry(StyleType.TOC_HEADING1, formatNumber("heading1"), "Finding exploitable parallelism", "123"));
		// The type is switched just before the appendix entry is numbered, so the context renders
		// that number as an appendix.
		chapter.setType(ChapterType.APPENDIX);
		entries.add(new TocEntry(StyleType.TOC_APPENDIX, formatNumber("appendix_title"), "Annotations for Concurrency", "353"));
		chapter.setType(ChapterType.BACK_CHAPTER);
		entries.add(new TocEntry(StyleType.TOC_BACK_MATTER, null, "Bibliography", "355"));
		chapter.setType(ChapterType.INDEX);
		entries.add(new TocEntry(StyleType.TOC_BACK_MATTER, null, "Index", "359"));
		drawEntries(g, entries);
	}

	/**
	 * Each call advances the counters in numbering as it renders, so two calls for the same style
	 * in a row give consecutive numbers.
	 */
	private String formatNumber(String name) {
		return new HeadingNumbering(getStyle(name).getStyle()).renderAdvancingIn(numbering);
	}

	/**
	 * Draw pre-formatted string and page numbers, text wrapping is omitted.
	 */
	private void drawEntries(Graphics2D g, List<TocEntry> es) {
		// The first entry is spaced from the index_group style that alignIndent set up.
		String prior = "index_group";
		for (TocEntry e : es) {
			// The style name is the entry's StyleType text in lower case, and it is used both to
			// look up the style and to space entries.
			String name = e.style.toString().toLowerCase();
			// Spacing between two entries comes from both the previous and the current style, so a
			// part entry after a heading entry is spaced by both.
			advanceByMax(prior, name);
			drawText(g, e.label, name);
			// The page width is measured in points and subtracted from 500 in the next call, so
			// wider page numbers start further left.
			float width = getStyle(name).measureString(e.page);
			float from = yPosition;
			// Page numbers are right-aligned so the text ends 500 points, converted to pixels, past
			// the current x offset, at the y offset left by drawing the label.
			drawStyledText(g, e.page, getXPosition() + AppHelper.pointsToPixels(500 - width), from, getStyle(name));
			prior = name;
		}
	}

}
