/*
 * Draws the callout-list sample: an opening paragraph, two items, and a closing paragraph. Each
 * item begins with an inline callout span numbered 1 or 2, and the item texts are entries 1 and 3
 * of the definition-item labels. advanceByMax moves the pen down between blocks, using the styles
 * on either side of each gap.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;

public final class CalloutListPreview extends PagePreview {

    private static final long serialVersionUID = 5336975472491837179L;

    @Override
    protected final void drawPage(Graphics2D g)
    {

        fitDescent("normal", "callout_list", "callout_list1");

        drawStyledText(g, NavigationLabels.getFirstParagraph(getTextLocale()), "normal");
        advanceByMax("normal", "callout_list");

        String items[] = NavigationLabels.getDefinitionItems(getTextLocale());
        // Needs getDefinitionItems to return at least four entries, because index 3 is read below.
        drawStyledText(g, "<span class=\"callout\">1</span>" + items[1], "callout_list1");
        advanceByMax("callout_list1", "callout_list1");
        drawStyledText(g, "<span class=\"callout\">2</span>" + items[3], "callout_list1");
        advanceByMax("callout_list", "normal");
        drawStyledText(g, NavigationLabels.getLastParagraph(getTextLocale()), "normal");
    }
}
