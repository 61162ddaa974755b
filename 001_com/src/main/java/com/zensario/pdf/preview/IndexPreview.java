/*
 * Draws a fixed sample index of three letter groups (A, B, C) in one or more columns, using the
 * current index styles. drawDocument reads the column count and subentry indent, fills one reused
 * list with each group's entries, and hands each group to writeEntries, which spaces, formats and
 * draws the lines. A column break restores the y position saved before group A and moves x right
 * by rowHeight converted from points to pixels. writeEntries shifts x for each subentry and shifts
 * it back afterwards, so x is the same before and after every entry.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Preview panel that renders a sample index.
 * 
 */
public final class IndexPreview extends PdfPreviewPanel {
	private static final long serialVersionUID = -1558263306896860147L;

	/** How many columns will the index render? */
	private int columnCount;
	
	/** Width of each column. */
	private float rowHeight;
	
	/** indent for subentries */
	private float entryIndent;
	
	/**
	 * Default constructor.
	 */
	public IndexPreview() {
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zensario.pdf.preview.PdfPreviewPanel#drawDocument(java.awt.Graphics2D)
	 */
	@Override
	protected final void drawDocument(Graphics2D g) {
		alignIndent("index_group");
		
		// These fields are recomputed on every draw, so the preview follows whatever the index
		// styles hold at that moment.
		columnCount = getStyle("index").getColumnCount();
		// Integer division before the float assignment: with 3 columns this gives 166, not 166.67;
		// with 2 columns, 250.
		rowHeight = 500 / columnCount;
		entryIndent = AppHelper.pointsToPixels(getStyle("index_entry").getMarginLeft());
		
		List<IndexEntry> entries = new ArrayList<IndexEntry>();
		entries.add(new IndexEntry("A", "index_group"));
		entries.add(new IndexEntry("absolute placement; 529", "index_entry"));
		entries.add(new IndexEntry("abstract classes; 37, 87", "index_entry"));
		entries.add(new IndexEntry("Dictionary; 459", "index_subentry"));
		entries.add(new IndexEntry("Format; 522", "index_subentry"));
		entries.add(new IndexEntry("and methods; 85-87", "index_subentry"));
		entries.add(new IndexEntry("reader; 363", "index_subentry"));
		entries.add(new IndexEntry("Writer; 366", "index_subentry"));
		entries.add(new IndexEntry("abstract collection", "index_entry"));
		entries.add(new IndexEntry("classes; 451-52", "index_subentry"));
		entries.add(new IndexEntry("types; 452", "index_subentry"));
		
		// Top of the first group, kept so later groups can start a new column at the same height.
		float yPos = yPosition;
		writeEntries(g, entries);
		
		entries.clear();
		entries.add(new IndexEntry("B", "index_group"));
		entries.add(new IndexEntry("binarySearch", "index_entry"));
		entries.add(new IndexEntry("Arrays class; 448", "index_subentry"));
		entries.add(new IndexEntry("Collections class; 446", "index_subentry"));
		entries.add(new IndexEntry("bit manipulation operators; 163-64", "index_entry"));
		entries.add(new IndexEntry(
				"bit vector, BitSet class provides way to create bit vector; 464","index_entry"));
		entries.add(new IndexEntry("BitSet; 464-66", "index_entry"));
		entries.add(new IndexEntry("class provides way to create bit vector; 464", "index_subentry"));
		entries.add(new IndexEntry("two constructors for; 464", "index_subentry"));
		entries.add(new IndexEntry("way it conserves storage; 465", "index_subentry"));
		
		// reset yposition
		if (columnCount == 3) {
			// Only a three-column index gives group B a column of its own; with fewer columns B
			// continues under A.
			yPosition = yPos;
			setXPosition(getXPosition() + AppHelper.pointsToPixels(rowHeight));
		}
		writeEntries(g, entries);
		
		entries.clear();
		entries.add(new IndexEntry("C", "index_group"));
		entries.add(new IndexEntry("CakeRef; 175", "index_entry"));
		entries.add(new IndexEntry("CalcThread; 258", "index_entry"));
		entries.add(new IndexEntry("Calendar class; 511", "index_entry"));
		entries.add(new IndexEntry("Calendar fields; 513", "index_entry"));
		entries.add(new IndexEntry("Calendar object, obtain for locale; 512", "index_entry"));
		entries.add(new IndexEntry("Calendar object represents moment in time; 512", "index_entry"));
		entries.add(new IndexEntry("calendars; 510-11", "index_entry"));
		entries.add(new IndexEntry("Gregorian; 511, 513-14", "index_subentry"));
		entries.add(new IndexEntry("GregorianCalendar; 516-17", "index_subentry"));
		entries.add(new IndexEntry("Ienient; 514", "index_subentry"));
		
		// Trace: 1 column stacks A, B and C; 2 columns puts A and B in the first column and C in
		// the second; 3 columns gives each group its own column; 4 or more behaves like 2, because
		// B moves only when the count is exactly 3.
		if (columnCount > 1) {
			yPosition = yPos;
			setXPosition(getXPosition() + AppHelper.pointsToPixels(rowHeight));
		}
		writeEntries(g, entries);
	}
	
	/**
	 * Draws one group in order, so the list must start with its group heading for the first
	 * spacing to match.
	 */
	private void writeEntries(Graphics2D g, List<IndexEntry> entries) {
		
		// The first entry is spaced as if it followed a group heading; every later entry is spaced
		// from the style of the entry before it.
		String lastStyle = "index_group";
		
		for (IndexEntry i : entries) {
			advanceByMax(lastStyle, i.style);
			// Each "; " between a term and its page numbers becomes the separator set on the index
			// style, e.g. "Format; 522" with separator ", " becomes "Format, 522".
			String entry = i.text.replaceAll("; ", getStyle("index").getSeparator());
			if (i.isSubentry()) {
				// The indent is added only for this one line and taken off again after drawing, so
				// the next entry starts at the column's own x.
				setXPosition(getXPosition() + entryIndent);
			}
			drawText(g, entry, i.style, rowHeight);
			if (i.isSubentry()) {
				setXPosition(getXPosition() - entryIndent);
			}
			lastStyle = i.style;
		}
	}
}
