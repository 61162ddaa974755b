/*
 * Draws a normal paragraph, a three-item level-1 ordered list, a middle paragraph, a second list
 * nested three levels deep, and a closing paragraph, so list numbering and indents can be
 * previewed. Before drawing, it measures a sample level-1 number from the style's numbering and
 * uses that width to work out how far the whole list is shifted right. Every x shift is paired
 * with a later shift back: the parent shift, the level-2 shift and the level-3 shift. numberLabel
 * builds each item's number from the level's style and the shared NumberingContext, recording the
 * measured width on that level's _n style as it goes.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.block.NavigationLabels;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import java.awt.Graphics2D;

/**
 * Preview panel that renders sample nested ordered lists.
 * 
 */
public final class OrderedListPreview extends PdfPreviewPanel {
	private static final long serialVersionUID = 6571057006431269904L;
	
	/**
	 * Default constructor.
	 */
	public OrderedListPreview() {
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zensario.pdf.preview.PdfPreviewPanel#drawDocument(java.awt.Graphics2D)
	 */
	@Override
	protected final void drawDocument(Graphics2D g) {
		alignIndent("normal", "ordered_list", 
				"ordered_list1", "ordered_list2", "ordered_list3");
		
		String qText = NavigationLabels.getOpeningText(getDocumentLocale());
		drawText(g, qText, "normal");
		
		advanceByMax("normal", "ordered_list");
		
		// One context serves every label in both lists, so numbering depends on the order of the
		// numberLabel calls below.
		NumberingContext nCtx = NumberingContext.createDefault();
		final String orderedParent = "ordered_list";
		final String ordered1Style = "ordered_list1";
		final String ordered2Style = "ordered_list2";
		Style s1dup = getStyle(ordered1Style).getStyle();
		HeadingNumbering hn = s1dup.getNumbering();
		String testString = hn.renderHtml(nCtx);
		// Strips HTML tags, lazily and across newlines, so only visible text is measured, e.g.
		// "<b>1.</b>" becomes "1.".
		testString = testString.replaceAll("<(.|\\n)+?>", "");
				
		ResolvedStyle s1n = getStyle(ordered1Style + "_n");
		// The measured width must be stored before it is read back in the outside-numbering
		// adjustment below.
		s1n.updateNumberingWidth(s1n.measureString(testString));
		float parentIndentWidth = getStyle(ordered1Style).getMarginLeft(); 
		// If numbering position is outside, the number width and its
		// text indent are taken off the parent indent.
		if ("outside".equals(s1dup.getValue(PropertyType.NUMBERING_POSITION))) {
			// Example: margin 36, numbering width 12, text indent 6 gives 36 - 18 = 18 points of
			// parent shift; a margin of 18 gives 0, so no shift is applied.
			parentIndentWidth -= (s1n.getNumberingWidth() + s1n.getNumberingTextIndent()); 
		}
		boolean indent = false;
		// The flag records whether a shift was applied, so each later undo or redo happens only
		// when this one did.
		if (parentIndentWidth > 0) { 
			indent = true;
			setXPosition(getXPosition() + 
					AppHelper.pointsToPixels(parentIndentWidth));
		}
		
		// ORDERED LIST SAMPLE STATEMENTS
		String[] qStrings = NavigationLabels.getListItemTexts(getDocumentLocale());
		// Called at the start of each top-level list, so the second list is labelled after the
		// same reset as the first; the item texts need at least eight entries.
		nCtx.resetChildren(StyleType.ORDERED_LIST);
		drawText(g, numberLabel(StyleType.ORDERED_LIST1, nCtx) 
				+ qStrings[0], ordered1Style);
		
		advanceByMax(ordered1Style, ordered1Style);
		drawText(g, numberLabel(StyleType.ORDERED_LIST1, nCtx) 
				+ qStrings[1], ordered1Style);
		
		advanceByMax(ordered1Style, ordered1Style);
		drawText(g, numberLabel(StyleType.ORDERED_LIST1, nCtx) 
				+ qStrings[2], ordered1Style);
			
		// The middle paragraph must be drawn at the unshifted x.
		if (indent) { // reset parent indent
			setXPosition(getXPosition() - 
					AppHelper.pointsToPixels(parentIndentWidth));
		}
		
		// ORDERED LIST SPACING
		advanceByMax(orderedParent, "normal");
		drawText(g, NavigationLabels.getMiddleText(getDocumentLocale()), "normal");

		// ORDERED LIST NEST
		advanceByMax("normal", orderedParent);
		if (indent) { // reindent parent list
			setXPosition(getXPosition() + 
					AppHelper.pointsToPixels(parentIndentWidth));
		}
		nCtx.resetChildren(StyleType.ORDERED_LIST);
		drawText(g, numberLabel(StyleType.ORDERED_LIST1, nCtx) 
				+ qStrings[0], ordered1Style);

		// ORDERED LIST #1, nested list 2
		advanceByMax(ordered1Style, ordered2Style);
		// Level 2 is offset from level 1 by level 1's left margin, and level 3 by level 2's, added
		// on top of the parent shift.
		float l1In = getStyle(ordered1Style).getMarginLeft();
		setXPosition(getXPosition() + AppHelper.pointsToPixels(l1In));
		
		drawText(g, numberLabel(StyleType.ORDERED_LIST2, nCtx) 
				+ qStrings[3], ordered2Style);
		
		// level 2, nested list 3
		advanceByMax(ordered2Style, "ordered_list3");
		float l2In = getStyle(ordered2Style).getMarginLeft();
		setXPosition(getXPosition() + AppHelper.pointsToPixels(l2In));
		drawText(g, numberLabel(StyleType.ORDERED_LIST3, nCtx) 
				+ qStrings[4], "ordered_list3");
		
		advanceByMax("ordered_list3", "ordered_list3");
		drawText(g, numberLabel(StyleType.ORDERED_LIST3, nCtx) 
				+ qStrings[5], "ordered_list3");
		
		advanceByMax("ordered_list3", "ordered_list3");
		drawText(g, numberLabel(StyleType.ORDERED_LIST3, nCtx) 
				+ qStrings[6], "ordered_list3");
		
		// END LEVEL 3
		advanceByMax("ordered_list3", "ordered_list2");
		// Undoes the level-2 margin shift that was added before the level-3 items.
		setXPosition(getXPosition() - AppHelper.pointsToPixels(getStyle(ordered2Style).getMarginLeft()));
		drawText(g, numberLabel(StyleType.ORDERED_LIST2, nCtx) 
				+ qStrings[7], ordered2Style);
		
		// END LEVEL 2
		advanceByMax(ordered2Style, ordered1Style);
		// Undoes the level-1 margin shift, returning to the parent-shifted x for the last two
		// level-1 items.
		setXPosition(getXPosition() - AppHelper.pointsToPixels(getStyle(ordered1Style).getMarginLeft()));
		drawText(g, numberLabel(StyleType.ORDERED_LIST1, nCtx) 
				+ qStrings[1], ordered1Style);
		
		advanceByMax(ordered1Style, ordered1Style);
		drawText(g, numberLabel(StyleType.ORDERED_LIST1, nCtx) 
				+ qStrings[2], ordered1Style);
		
		// Removes the parent shift, so the closing paragraph starts at the same x as the opening
		// one.
		if (indent) {
			setXPosition(getXPosition() - 
					AppHelper.pointsToPixels(parentIndentWidth));
		}
		
		// END ORDERED LIST PREVIEW
		advanceByMax(orderedParent, "normal");
		drawText(g, NavigationLabels.getClosingText(getDocumentLocale()), "normal");
	}
	
	/**
	 * A null type yields an empty label; otherwise the enum name is lowercased to find the level
	 * style, e.g. ORDERED_LIST2 uses ordered_list2 and ordered_list2_n.
	 */
	private String numberLabel(StyleType sType, NumberingContext nCtx) {
		String tLabel = "";
		if (sType != null) {
			String s1Name = sType.toString().toLowerCase();
			ResolvedStyle l1Style = getStyle(s1Name);
			ResolvedStyle s1NStyle = getStyle(s1Name + "_n");
			HeadingNumbering hn1 = new HeadingNumbering(sType, 
					l1Style.getNumberingFormat(), l1Style.getListStyleType());
			// The plain rendering is measured and its width stored on the _n style before the
			// caller draws the item.
			String test = hn1.renderWith(nCtx, false);
			s1NStyle.updateNumberingWidth(s1NStyle.measureString(test));
			// The HTML rendering is what gets prefixed to the item text passed to drawText.
			tLabel = hn1.renderHtml(nCtx);			
		}
		return tLabel;
	}
}
