/*
 * Renders a callout list preview: a styled div holding paragraphs, each led by a numbered callout
 * bullet and styled by the CALLOUT_LIST1 child CSS.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

final class CalloutListBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style content) {
        String[] listItems = NavigationLabels.getDefinitions(locale());
        String css = content.toCssDeclarations();
        String itemCss = content.getChildCss(StyleType.CALLOUT_LIST1);

        writeFormatted("<div class=\"callout_list\" style=\"%s\">", css);
        // The bullet reads i before listItems[i++] bumps it, and the loop bumps it again, so
        // indices 1, 3, 5 are shown and each bullet shows that index.
        for (int i = 1; i < listItems.length; i++) {
            writeFormatted("<p style=\"%s\"><span class=\"callout bullet\">%d</span>%s</p>", itemCss, i, listItems[i++]);
        }
        writeLine("</div>");
    }
}
