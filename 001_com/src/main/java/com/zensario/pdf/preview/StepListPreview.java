/*
 * Previews a numbered step between two normal paragraphs: the step text gets a step1_n span
 * holding "1" in front of it, and advanceByMax spaces each switch between the normal and step1
 * styles.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;

public final class StepListPreview extends PdfPreviewPanel {

	private static final long serialVersionUID = -8092665874464899607L;

	@Override
	protected final void drawDocument(Graphics2D g) {
		alignIndent("normal", "step1");
		drawText(g, NavigationLabels.getLeadingText(getDocumentLocale()), "normal");
		advanceByMax("normal", "step1");
		drawText(g, "<span class=\"step1_n\">1</span>" + NavigationLabels.getStepText(getDocumentLocale()), "step1");
		advanceByMax("step1", "normal");
		drawText(g, NavigationLabels.getTrailingText(getDocumentLocale()), "normal");
	}

}
