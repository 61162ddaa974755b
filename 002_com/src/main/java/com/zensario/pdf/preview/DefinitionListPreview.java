/*
 * Draws a definition-list sample for a named list style: an opening paragraph, two term and
 * description pairs, and a closing paragraph. The term and description style names come from the
 * base name plus a suffix. advanceByMax spaces each block from its neighbour by the styles on both
 * sides.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;

public final class DefinitionListPreview extends PagePreview {

    private static final long serialVersionUID = -2063283561670820253L;

    private String baseName;

    public DefinitionListPreview(final String baseName)
    {
        this.baseName = baseName;
    }

    @Override
    protected final void drawPage(Graphics2D g)
    {
        // With a base name of "definition_list", these become "definition_list_term" and
        // "definition_list_description".
        String term = baseName + "_term";
        String description = baseName + "_description";

        fitDescent("normal", baseName, term, description);
        drawStyledText(g, NavigationLabels.getFirstParagraph(getTextLocale()), "normal");
        advanceByMax("normal", baseName);

        // Entries alternate term, description, term, description, so at least four are required.
        String items[] = NavigationLabels.getDefinitionItems(getTextLocale());
        drawStyledText(g, items[0], term);
        advanceByMax(term, description);
        drawStyledText(g, items[1], description);
        advanceByMax(description, term);
        drawStyledText(g, items[2], term);
        advanceByMax(term, description);
        drawStyledText(g, items[3], description);
        advanceByMax(baseName, "normal");
        drawStyledText(g, NavigationLabels.getLastParagraph(getTextLocale()), "normal");
    }
}
