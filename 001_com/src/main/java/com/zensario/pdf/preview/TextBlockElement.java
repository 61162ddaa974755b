/*
 * Renders a paragraph, a boxed block of sample text in the named style, and a closing paragraph.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.html.Labels;

import java.awt.Graphics2D;
import java.util.Locale;

public final class TextBlockElement extends PdfPreviewPanel {

    private static final long serialVersionUID = 8692044779382654559L;
    private String tagName;
    private String cssClass;

    /**
     * Uses the locale's block text as the sample.
     */
    public TextBlockElement(String tagName, Locale locale) {
        this(tagName, Labels.getBlockText(locale));
    }

    public TextBlockElement(String tagName, String text) {
        super();
        // Names are lower-cased and "code" maps to "code_block", so "CODE" draws with the
        // "code_block" style.
        tagName = tagName.toLowerCase();
        if (tagName.equals("code")) {
            tagName = "code_block";
        }
        this.tagName = tagName;
        // This field holds the sample text drawn in the box.
        this.cssClass = text;
    }

    @Override
    protected final void drawDocument(final Graphics2D g) {
        alignIndent("normal", tagName);
        drawText(g, Labels.getParagraphText(getDocumentLocale()), "normal");
        advanceByMax("normal", tagName);
        drawBox(g, cssClass, tagName);
        advanceByMax(tagName, "normal");
        drawText(g, Labels.getClosingText(getDocumentLocale()), "normal");
    }
}
