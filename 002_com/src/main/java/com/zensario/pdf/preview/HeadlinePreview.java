package com.zensario.pdf.preview;

import java.awt.Graphics2D;

import com.zensario.theme.block.NavigationLabels;

/**
 * HeadlinePreview is responsible for generating sample output illustrating
 * the look and feel of a headline on the document. The headline has
 * text above and below.
 */
public final class HeadlinePreview extends PagePreview
{	
	// Constants -----------------------------------------------------------
	
	private static final long serialVersionUID = -8971168480413210404L;
	
	// Methods -------------------------------------------------------------
	
	/**
	 * Draws the text and graphics that appear on this preview page.
	 */
	@Override protected final void drawPage(Graphics2D g)
	{
		// Every style drawn on this page is passed here before any drawing starts.
		fitDescent(new String[] { "normal", "headline" });
		
		drawLabeledText(g, NavigationLabels.getLeadingLabel(getTextLocale()), "normal");
		// Spacing between blocks is taken from both neighbouring styles, so each transition names
		// the style above and the style below.
		advanceByMax("normal", "headline");
		drawLabeledText(g, NavigationLabels.getHeadingLabel(getTextLocale()), "headline");
		advanceByMax("headline", "normal");
		drawLabeledText(g, NavigationLabels.getTrailingLabel(getTextLocale()), "normal");
	}
}
