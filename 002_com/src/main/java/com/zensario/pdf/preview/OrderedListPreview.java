/*
 * Draws a sample ordered-list page: a leading paragraph, three first-level items, a middle
 * paragraph, then a list that nests down to the third level and back out, and a trailing
 * paragraph. One NumberingContext is shared by every label. buildLabel renders each item's number
 * from that context and records the measured width on the level's "_n" style, so the labels depend
 * on the order of calls. Horizontal position is changed in matched pairs: the base list indent is
 * added before list items and removed before each paragraph, and the nested margins are added
 * going in and removed coming out.
 */
package com.zensario.pdf.preview;

import java.awt.Graphics2D;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.block.NavigationLabels;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

/**
 * The OrderedListPreview is responsible for generating sample output illustrating
 * the look and feel of lists on the document. List items are numbered.
 */
public final class OrderedListPreview extends PagePreview
{		
	// Constants -----------------------------------------------------------
	
	private static final long serialVersionUID = 6571057006431269904L;
	
	// Methods -------------------------------------------------------------
	
	/**
	 * Draws the text and graphics that appear on this preview page.
	 */
	@Override protected final void drawPage(Graphics2D g)
	{
		fitDescent("normal", "ordered_list", "ordered_list1", "ordered_list2", "ordered_list3");
		
		drawLabeledText(g, NavigationLabels.getLeadingLabel(getTextLocale()), "normal");
		advanceByMax("normal", "ordered_list");
		
		float maxNumberingWidth = 0;
		String type1 = "ordered_list1";
		String html = null;
		
		NumberingContext ctxt = NumberingContext.createDefault();
		ElementStyle element = getStyleFor(type1).getStyle();
		
		// The first-level number is rendered here only to measure its width before any item is
		// drawn.
		html = element.getHelper().render(ctxt);
		
		/* Strip tags out of the numbering string to learn the base size. */
		String text = html.replaceAll("<(.|\\n)+?>", "");
		ComputedStyle numbering = getStyleFor(type1 + "_n");
		numbering.updateNumberingWidth(numbering.measureText(text));
		
		// The starting indent is the first level's left margin.
		maxNumberingWidth = getStyleFor(type1).getMarginLeft();
		String position = element.getPropertyValue(StyleProperty.NUMBERING_POSITION);
		
		if ("outside".equals(position)) {
			// For outside numbering, the number width just recorded and its indent are taken off
			// the margin. Example: a margin of 30, a width of 12 and an indent of 6 leave 12. A
			// result of zero or below gives no shift.
			maxNumberingWidth = maxNumberingWidth - (numbering.getNumberingWidth() + 
					numbering.getNumberingTextIndent());
		}

		// The same positive test guards each later subtraction, so the x position returns exactly
		// to where it started.
		if (maxNumberingWidth > 0)
			setXPos(getXPos() + LengthParser.toPoints(maxNumberingWidth));
		
		// First-level List Text
		
		String[] labels = NavigationLabels.getListMarkers(getTextLocale());
		
		// Called before each of the two lists, so the second list's labels start from the same
		// reset state as the first's.
		ctxt.resetSubCounters(ElementStyle2.ORDERED_LIST);
		// Marker indexes 0 to 7 are used, so the locale's marker array must hold at least eight
		// entries.
		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST1, ctxt) + labels[0], "ordered_list1");
		advanceByMax("ordered_list1", "ordered_list1");

		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST1, ctxt) + labels[1], "ordered_list1");
		advanceByMax("ordered_list1", "ordered_list1");

		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST1, ctxt) + labels[2], "ordered_list1");
		
		// Reset the horizontal distance after first-level list items.
		
		if (maxNumberingWidth > 0)
			setXPos(getXPos() - LengthParser.toPoints(maxNumberingWidth));
		
		// Spacing from the list back to the paragraph uses the "ordered_list" style rather than a
		// level style.
		advanceByMax("ordered_list", "normal");			
		drawLabeledText(g, NavigationLabels.getPrefixLabel(getTextLocale()), "normal");		
		advanceByMax("normal", "ordered_list");
		
		if (maxNumberingWidth > 0)
			setXPos(getXPos() + LengthParser.toPoints(maxNumberingWidth));
		
		ctxt.resetSubCounters(ElementStyle2.ORDERED_LIST);
		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST1, ctxt) + labels[0], "ordered_list1");
		advanceByMax("ordered_list1", "ordered_list2");
		
		// Second-level items sit further right by the first level's left margin in points, on top
		// of the base indent.
		setXPos(getXPos() + LengthParser.toPoints(getStyleFor("ordered_list1").getMarginLeft()));		
		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST2, ctxt) + labels[3], "ordered_list2");				
		advanceByMax("ordered_list2", "ordered_list3");
		
		setXPos(getXPos() + LengthParser.toPoints(getStyleFor("ordered_list2").getMarginLeft()));		
		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST3, ctxt) + labels[4], "ordered_list3");
		advanceByMax("ordered_list3", "ordered_list3");

		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST3, ctxt) + labels[5], "ordered_list3");
		advanceByMax("ordered_list3", "ordered_list3");
		
		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST3, ctxt) + labels[6], "ordered_list3");		
		advanceByMax("ordered_list3", "ordered_list2");
		
		// Nested indents are removed in the reverse order of being added, so the following items
		// line up with their own level.
		setXPos(getXPos() - LengthParser.toPoints(getStyleFor("ordered_list2").getMarginLeft()));
		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST2, ctxt) + labels[7], "ordered_list2");		
		advanceByMax("ordered_list2", "ordered_list1");

		setXPos(getXPos() - LengthParser.toPoints(getStyleFor("ordered_list1").getMarginLeft()));
		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST1, ctxt) + labels[1], "ordered_list1");		
		advanceByMax("ordered_list1", "ordered_list1");
		
		drawLabeledText(g, buildLabel(ElementStyle2.ORDERED_LIST1, ctxt) + labels[2], "ordered_list1");		
		
		// Reset the horizontal position after second-level items.
		
		if (maxNumberingWidth > 0)
			setXPos(getXPos() - LengthParser.toPoints(maxNumberingWidth));
		
		advanceByMax("ordered_list", "normal");
		drawLabeledText(g, NavigationLabels.getTrailingLabel(getTextLocale()), "normal");
	}
		
	/**
	 * Builds an item label: the lower-cased enum name picks the level style (ORDERED_LIST2 becomes
	 * "ordered_list2") and its "_n" numbering style. A null type yields an empty string.
	 */
	private String buildLabel(ElementStyle2 type, NumberingContext ctxt)
	{
		String label = "";
		
		if (type != null)
		{
			String name = type.toString().toLowerCase();
			ComputedStyle style = getStyleFor(name);
			ComputedStyle numbering = getStyleFor(name + "_n");
		
			HeadingNumbering locator = new HeadingNumbering(type, 
					style.getNumberingFormat(),
					style.getListStyleType());
				
			// The formatted number's width is recorded on the numbering style before renderWith
			// produces the label text that is returned.
			numbering.updateNumberingWidth(numbering.measureText(locator.renderFormatted(ctxt, false)));			
			label = locator.renderWith(ctxt);
		}
		
		return label;
	}	
}
