/*
 * Draws a heading, a paragraph and a code sample, each starting from its own named style. Font
 * size, color, line height, letter spacing and word spacing are taken from the general style for
 * all three. The heading uses twice the general font size. The code sample is fixed to left
 * alignment, while the other two follow the general alignment. fitDescent runs first with the
 * three style names, and advanceByMax spaces each block from the one before.
 */
package com.zensario.pdf.preview;

import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.OverrideStyle;
import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;

public final class HeadingPreview extends PagePreview {

    private static final long serialVersionUID = -5009142391347163499L;

    @Override
    protected final void drawPage(Graphics2D g)
    {
        fitDescent("heading1", "normal", "code");

        ComputedStyle generalStyle = getStyleFor("general");
        // Starts from the heading1 style and applies the general style's values on top of it.
        OverrideStyle s = new OverrideStyle(getStyleFor("heading1"));
        // For example, a general font size of 10 gives a heading size of 20.
        s.setFontSize(generalStyle.getFontSize()*2);
        s.setColor(generalStyle.getColor());
        s.setTextAlign(generalStyle.getTextAlign());
        s.setLineHeight(generalStyle.getLineHeight());
        s.setLetterSpacing(generalStyle.getLetterSpacing());
        s.setWordSpacing(generalStyle.getWordSpacing());

        drawWithStyle(g, NavigationLabels.getHeading(getTextLocale()), s);

        s = new OverrideStyle(getStyleFor("normal"));
        s.setFontSize(generalStyle.getFontSize());
        s.setColor(generalStyle.getColor());
        s.setTextAlign(generalStyle.getTextAlign());
        s.setLineHeight(generalStyle.getLineHeight());
        s.setLetterSpacing(generalStyle.getLetterSpacing());
        s.setWordSpacing(generalStyle.getWordSpacing());

        advanceByMax("heading1", "normal");
        drawWithStyle(g, NavigationLabels.getFirstParagraph(getTextLocale()), s);

        s = new OverrideStyle(getStyleFor("code"));
        s.setFontSize(generalStyle.getFontSize());
        s.setColor(generalStyle.getColor());
        s.setTextAlign("left");
        s.setLineHeight(generalStyle.getLineHeight());
        s.setLetterSpacing(generalStyle.getLetterSpacing());
        s.setWordSpacing(generalStyle.getWordSpacing());

        advanceByMax("normal", "code");
        drawWithStyle(g, NavigationLabels.getCodeSample(), s);

    }
}
