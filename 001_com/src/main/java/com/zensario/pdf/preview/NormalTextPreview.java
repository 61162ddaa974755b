/*
 * Previews the normal body style by drawing two paragraphs of locale-dependent navigation text,
 * separated by the largest of the normal style's top and bottom margins and the space style's line
 * height.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;

public final class NormalTextPreview extends PdfPreviewPanel {

	private static final long serialVersionUID = -9152609545097337383L;

	@Override
	protected final void drawDocument(Graphics2D g) {
		alignIndent("normal");
		drawText(g, NavigationLabels.getLeadingText(getDocumentLocale()), "normal");
		float spacing = Math.max(Math.max(getStyle("normal").getMarginBottom(), getStyle("space").getLineHeight()),
				getStyle("normal").getMarginTop());
		yPosition += AppHelper.pointsToPixels(spacing);
		drawText(g, NavigationLabels.getTrailingText(getDocumentLocale()), "normal");
	}

}
