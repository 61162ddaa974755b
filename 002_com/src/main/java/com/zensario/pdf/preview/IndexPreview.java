package com.zensario.pdf.preview;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.pdf.style.ComputedStyle;

/**
 * IndexPreview is responsible for generating sample output that illustrates
 * the look and feel of document indexes.
 */
public final class IndexPreview extends PagePreview
{	
	// Constants -----------------------------------------------------------
	
	private static final long serialVersionUID = -1558263306896860147L;
	
	// Attributes ----------------------------------------------------------
	
	/** The number of columns that this preview will use. */
	private int columnCount;
	
	/** The width of the columns that this preview will use. */
	private float columnWidth;
	
	/** The left indent applied to subentries, taken from the index entry margin. */
	private float entryIndent;
	
	// Methods -------------------------------------------------------------
	
	/**
	 * Draws the text and graphics that appear on this preview page.
	 */
	@Override protected final void drawPage(Graphics2D g)
	{
		fitDescent(new String[] { "index_group" });
		
		/* Capture the number of columns that this index should start with. */
		ComputedStyle index = getStyleFor("index");
		columnCount = index.getColumnCount();
		// Integer division: three columns give 166, not 166.67. A column count of zero throws
		// ArithmeticException.
		columnWidth = 500 / columnCount;
		
		ComputedStyle entry = getStyleFor("index_entry");
		// Converted to points once so drawEntries can add and remove the same amount for each
		// subentry.
		entryIndent = LengthParser.toPoints(entry.getMarginLeft());
		
		List<IndexEntry> content = new ArrayList<IndexEntry>();
		
		content.add(new IndexEntry("A", "index_group")); // Fix hardcoded! Locale related!
		content.add(new IndexEntry("absolute placement; 529", "index_entry"));
		content.add(new IndexEntry("abstract classes; 37, 87", "index_entry"));
		content.add(new IndexEntry("Dictionary; 459", "index_subentry"));
		content.add(new IndexEntry("Format; 522", "index_subentry"));		
		content.add(new IndexEntry("and methods; 85-87", "index_subentry"));
		content.add(new IndexEntry("reader; 363", "index_subentry"));
		content.add(new IndexEntry("Writer; 366", "index_subentry"));
				
		content.add(new IndexEntry("abstract collection", "index_entry"));
		content.add(new IndexEntry("classes; 451-52", "index_subentry"));
		content.add(new IndexEntry("types; 452", "index_subentry"));
		
		// Saved so later groups can restart at the top of a new column. With one column all groups
		// stack, with two only "C" moves right, with three each group gets its own column.
		float startingYPos = yPos;
		drawEntries(g, content);

		content.clear();		
		content.add(new IndexEntry("B", "index_group")); // Fix hardcoded! Locale related!
		
		content.add(new IndexEntry("binarySearch", "index_entry"));
		content.add(new IndexEntry("Arrays class; 448", "index_subentry"));
		content.add(new IndexEntry("Collections class; 446", "index_subentry"));
		
		content.add(new IndexEntry("bit manipulation operators; 163-64", "index_entry"));
		content.add(new IndexEntry("bit vector, BitSet class provides way to create bit vector; 464", "index_entry"));
		
		content.add(new IndexEntry("BitSet; 464-66", "index_entry"));
		content.add(new IndexEntry("class provides way to create bit vector; 464", "index_subentry"));
		content.add(new IndexEntry("two constructors for; 464", "index_subentry"));
		content.add(new IndexEntry("way it conserves storage; 465", "index_subentry"));
		
		/* In a three column layout, the second group starts a new column. */
		if (columnCount == 3) {
			// Back to the top of the page for the second column.
			yPos = startingYPos;
			setXPos(getXPos() + LengthParser.toPoints(columnWidth));
		}
		
		drawEntries(g, content);
		
		content.clear();
		content.add(new IndexEntry("C", "index_group"));

		content.add(new IndexEntry("CakeRef; 175", "index_entry"));
		content.add(new IndexEntry("CalcThread; 258", "index_entry"));
		content.add(new IndexEntry("Calendar class; 511", "index_entry"));
		content.add(new IndexEntry("Calendar fields; 513", "index_entry"));						
		content.add(new IndexEntry("Calendar object, obtain for locale; 512", "index_entry"));
		content.add(new IndexEntry("Calendar object represents moment in time; 512", "index_entry"));
		content.add(new IndexEntry("calendars; 510-11", "index_entry"));
		content.add(new IndexEntry("Gregorian; 511, 513-14", "index_subentry"));
		content.add(new IndexEntry("GregorianCalendar; 516-17", "index_subentry"));

		content.add(new IndexEntry("Ienient; 514", "index_subentry"));
		
		/* With more than one column, the last group starts a new column. */
		if (columnCount > 1) {
			// Back to the top of the page; with three columns this is the third column.
			yPos = startingYPos;
			setXPos(getXPos() + LengthParser.toPoints(columnWidth));
		}
		
		drawEntries(g, content);		
	}
			
	private void drawEntries(Graphics2D g, final List<IndexEntry> entries)
	{
		// Starts as the group style because each list begins with its group letter.
		String prev = "index_group";
		
		for (IndexEntry entry : entries)
		{
			advanceByMax(prev, entry.style);

			// "; " marks where the index separator goes; with a separator of ", " the text
			// "Format; 522" becomes "Format, 522".
			String text = entry.text.replaceAll("; ", getStyleFor("index").getSeparator());
			
			if (entry.isSubentry()) {
				// Subentries are indented only while drawn, and the indent is removed afterwards,
				// so x is the same before every entry.
				setXPos(getXPos() + entryIndent);
			}
			
			// Each entry is limited to one column width.
			drawIndexText(g, text, entry.style, columnWidth);
			
			if (entry.isSubentry()) {
				setXPos(getXPos() - entryIndent);
			}
			
			prev = entry.style;
		}		
	}
}
