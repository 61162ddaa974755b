package com.zensario.pdf.preview;

import java.awt.Graphics2D;

import com.zensario.theme.block.NavigationLabels;

/**
 * CustomTextPreview is responsible for generating a sample page that
 * shows a customized block of text. The block of text to use is provided
 * as a parameter when instantiated. 
 */
public final class CustomTextPreview extends PagePreview
{	
	// Constants -----------------------------------------------------------
	
	private static final long serialVersionUID = 3409452192410029550L;
	
	// Attributes ----------------------------------------------------------
	
	/** The custom text to display in the PDF preview. */
	private String text;
	
	/** Constructs a new CustomTextPreview instance for the paragraph text. */
	public CustomTextPreview(String text)
	{
		// Stored as given, with no null check.
		this.text = text;
	}
	
	// Methods -------------------------------------------------------------
	
	/**
	 * Draws the text and graphics that appear on this preview page.
	 */
	@Override protected final void drawPage(Graphics2D g)
	{
		// Only the normal style is passed here before drawing.
		fitDescent(new String[] { "normal" });
		
		drawLabeledText(g, NavigationLabels.getLeadingLabel(getTextLocale()), "normal");
		// The same style on both sides gives plain paragraph spacing.
		advanceByMax("normal", "normal");		
		drawLabeledText(g, NavigationLabels.getPrefixLabel(getTextLocale()), text);
		advanceByMax("normal", "normal");
		drawLabeledText(g, NavigationLabels.getTrailingLabel(getTextLocale()), "normal");
	}
}
