package com.zensario.pdf.preview;

import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;

/**
 * Preview panel that renders a paragraph in a given style between two normal ones.
 * 
 */
public final class LabelPreview extends PdfPreviewPanel {
	private static final long serialVersionUID = 3409452192410029550L;
	
	/** Name of the style used for the middle paragraph. */
	private String label;
	
	/**
	 * Creates a preview that uses the given style for the middle paragraph.
	 */
	public LabelPreview(String inputLabel) {
		label = inputLabel;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zensario.pdf.preview.PdfPreviewPanel#drawDocument(java.awt.Graphics2D)
	 */
	@Override
	protected final void drawDocument(Graphics2D g) {
		alignIndent("normal");
		String qText = NavigationLabels.getOpeningText(getDocumentLocale());
		drawText(g, qText, "normal");
		
		// Spacing on both sides of the middle paragraph is computed from normal to normal, so the
		// label style is never passed to the spacing.
		advanceByMax("normal", "normal");
		drawText(g, NavigationLabels.getMiddleText(getDocumentLocale()), label);
		
		advanceByMax("normal", "normal");
		drawText(g, NavigationLabels.getClosingText(getDocumentLocale()), "normal");
	}
}
