/*
 * Renders a definition list preview for the given list style: a paragraph, two term and
 * description pairs, and a closing paragraph. Term and description styles are named from the base,
 * so a base of "x" uses "x_term" and "x_description".
 */
package com.zensario.pdf.preview;

import com.zensario.theme.html.Labels;

import java.awt.Graphics2D;

public final class DefinitionListElement extends PdfPreviewPanel {

    private static final long serialVersionUID = -2063283561670820253L;
    private String baseName;

    public DefinitionListElement(String listType) {
        this.baseName = listType;
    }

    @Override
    protected final void drawDocument(final Graphics2D g) {
        String termStyle = baseName + "_term";
        String descStyle = baseName + "_description";

        alignIndent("normal", baseName, termStyle, descStyle);
        drawText(g, Labels.getParagraphText(getDocumentLocale()), "normal");
        advanceByMax("normal", baseName );

        // Entries alternate term, description, term, description at indexes 0 to 3, so at least
        // four items are needed.
        String[] definitionListText = Labels.getListItems(getDocumentLocale());

        drawText(g, definitionListText[0], termStyle);
        advanceByMax(termStyle, descStyle);
        drawText(g, definitionListText[1], descStyle);
        advanceByMax(descStyle, termStyle);
        drawText(g, definitionListText[2], termStyle);
        advanceByMax(termStyle, descStyle);
        drawText(g, definitionListText[3], descStyle);
        advanceByMax(baseName, "normal");
        drawText(g, Labels.getClosingText(getDocumentLocale()), "normal");
    }
}
