/*
 * Renders the general-style preview: a heading, a paragraph and a code sample. Each is drawn with
 * a DerivedStyle built from its own named style, but with font size, colour, line height, and
 * letter and word spacing taken from the "general" style. Alignment also comes from "general",
 * except for code, which is always left-aligned.
 */
package com.zensario.pdf.preview;

import com.zensario.pdf.style.DerivedStyle;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.html.Labels;

import java.awt.Graphics2D;

public final class GeneralElement extends PdfPreviewPanel {

    private static final long serialVersionUID = -5009142391347163499L;

    @Override
    protected final void drawDocument(final Graphics2D g) {
        alignIndent("heading1", "normal", "code");

        ResolvedStyle general = getStyle("general");

        DerivedStyle heading1 = new DerivedStyle(getStyle("heading1"));
        // The heading is twice the general size, e.g. 10 becomes 20.
        heading1.setFontSize(general.getFontSize() * 2);
        heading1.setColor(general.getColor());
        heading1.setTextAlign(general.getTextAlign());
        heading1.setLineHeight(general.getLineHeight());
        heading1.setLetterSpacing(general.getLetterSpacing());
        heading1.setWordSpacing(general.getWordSpacing());
        drawText(g, Labels.getHeadingText(getDocumentLocale()), heading1);

        DerivedStyle normalStyle = new DerivedStyle(getStyle("normal"));
        normalStyle.setFontSize(general.getFontSize());
        normalStyle.setColor(general.getColor());
        normalStyle.setTextAlign(general.getTextAlign());
        normalStyle.setLineHeight(general.getLineHeight());
        normalStyle.setLetterSpacing(general.getLetterSpacing());
        normalStyle.setWordSpacing(general.getWordSpacing());
        // Vertical spacing still uses the registered style names, not the derived styles built
        // here.
        advanceByMax("heading1", "normal");
        drawText(g, Labels.getParagraphText(getDocumentLocale()), normalStyle);

        DerivedStyle codeStyle = new DerivedStyle(getStyle("code"));
        codeStyle.setFontSize(general.getFontSize());
        codeStyle.setColor(general.getColor());
        codeStyle.setTextAlign("left");
        codeStyle.setLineHeight(general.getLineHeight());
        codeStyle.setLetterSpacing(general.getLetterSpacing());
        codeStyle.setWordSpacing(general.getWordSpacing());
        advanceByMax("normal", "code");
        getDocumentLocale();
        // The code sample comes from a label that takes no locale.
        drawText(g, Labels.getCodeText(), codeStyle);
    }
}
