/*
 * Draws a page preview of leading text, a numbered step and trailing text, each in its own style
 * and separated by advanceByMax between neighbouring styles. The step text starts with a step1_n
 * span holding the number 1.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;

/**
 * Used to demonstrate the page layout for PDF.
 */
public final class StepPreview extends PagePreview {
    
    private static final long serialVersionUID = -8092665874464899607L;

    @Override
    protected final void drawPage(Graphics2D g) {
        fitDescent("normal", "step1");

        drawStyledText(g, NavigationLabels.getLeadingText(getTextLocale()), "normal");
        advanceByMax("normal", "step1");
        String number = "<span class=\"step1_n\">1</span>" + NavigationLabels.getStepText(getTextLocale());
        drawStyledText(g, number, "step1");
        
        advanceByMax("step1", "normal");
        drawStyledText(g, NavigationLabels.getTrailingText(getTextLocale()), "normal");
    }
}
