package com.zensario.pdf.preview;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;

/**
 * Used to demonstrate the page layout for PDF.
 */
public final class ParagraphPreview extends PagePreview {

    private static final long serialVersionUID = -9152609545097337383L;

    @Override
    protected final void drawPage(Graphics2D g) {
        fitDescent("normal");

        drawStyledText(g, NavigationLabels.getLeadingText(getTextLocale()), "normal");
        
        // advance by the largest of the margins and the spacer height
        float space = Math.max(getStyleFor("normal").getMarginTop(), getStyleFor("space").getHeight());
        // Margins and spacer collapse to the largest one. For example, top 6, spacer 8 and bottom
        // 10 give 10, not 24.
        space = Math.max(space, getStyleFor("normal").getMarginBottom());
        this.yPos += LengthParser.convertLength(space);
        
        drawStyledText(g, NavigationLabels.getTrailingText(getTextLocale()), "normal");
    }
}
