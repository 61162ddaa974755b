/*
 * Draws a block element between an opening and a closing paragraph. The block's text is drawn with
 * drawCell in the style named by the tag. The locale constructor uses the second sample paragraph
 * as that text.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;
import java.util.Locale;

/**
 * Preview for a block element identified by its tag name.
 */
public class TagPreview extends PagePreview {

    private static final long serialVersionUID = 8692044779382654559L;

    private String tag;

    /**
     * Despite its name, this holds the text drawn in the cell, not a style name.
     */
    private String style;

    public TagPreview(final String tag, final Locale locale)
    {
        this(tag, NavigationLabels.getSecondParagraph(locale));
    }

    public TagPreview(final String tag, final String style)
    {
        // The tag is lowercased, and "code" becomes "code_block", so both "CODE" and "code" draw
        // with the code_block style.
        this.tag = tag.toLowerCase();
        if (this.tag.equals("code"))
            this.tag = "code_block";
        this.style = style;
    }

    @Override
    protected final void drawPage(Graphics2D g)
    {
        fitDescent("normal", tag);
        drawStyledText(g, NavigationLabels.getFirstParagraph(getTextLocale()), "normal");
        advanceByMax("normal", tag);
        drawCell(g, style, tag);
        advanceByMax(tag, "normal");
        drawStyledText(g, NavigationLabels.getLastParagraph(getTextLocale()), "normal");
    }
}
