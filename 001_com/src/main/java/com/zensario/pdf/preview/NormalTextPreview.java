package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.theme.ThemeTemplates;

import java.awt.Graphics2D;

public final class NormalTextPreview extends PdfPreviewPanel {

	private static final long serialVersionUID = -9152609545097337383L;

	@Override
	protected final void drawDocument(Graphics2D g) {
		alignIndent("normal");
		drawText(g, ThemeTemplates.getLeadingText(getDocumentLocale()), "normal");
		// Spacing between the two paragraphs is the largest of the three values, not their sum:
		// space after 6, line height 14 and space before 12 give 14 points.
		float spacing = Math.max(Math.max(getStyle("normal").getSpaceAfter(), getStyle("space").getLineHeight()),
				getStyle("normal").getSpaceBefore());
		yOffset += AppHelper.pointsToPixels(spacing);
		drawText(g, ThemeTemplates.getTrailingText(getDocumentLocale()), "normal");
	}

}
