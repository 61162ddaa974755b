/*
 * Renders a callout list preview: an introductory paragraph, then two items, each prefixed with an
 * inline callout marker numbered 1 and 2, then a closing paragraph. alignIndent first lines up the
 * three styles used.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.html.Labels;

import java.awt.Graphics2D;

public final class CalloutListElement extends PdfPreviewPanel {

    private static final long serialVersionUID = 5336975472491837179L;
    public CalloutListElement() {
    }

    @Override
    protected final void drawDocument(final Graphics2D g) {
        alignIndent("normal", "callout_list",  "callout_list1" );
        drawText(g, Labels.getParagraphText(getDocumentLocale()), "normal");
        advanceByMax("normal", "callout_list");

        // Only entries 1 and 3 are drawn, so the locale's list must hold at least four items.
        String[] calloutListText = Labels.getListItems(getDocumentLocale());

        drawText(g, "<span class=\"callout\">1</span>" + calloutListText[1], "callout_list1");
        advanceByMax("callout_list1", "callout_list1");

        drawText(g, "<span class=\"callout\">2</span>" + calloutListText[3], "callout_list1");
        advanceByMax("callout_list", "normal");
        drawText(g, Labels.getClosingText(getDocumentLocale()), "normal");
    }
}
