/*
 * Renders a definition list from the locale's definitions array, taking the term and description
 * CSS from the child styles named "term" and "description".
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class DefinitionListBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style content) {
        String[] listItems = NavigationLabels.getDefinitions(locale());
        String listCss = content.toCssDeclarations();
        String termCss = content.getChildCssByName("term");
        String descCss = content.getChildCssByName("description");

        writeFormatted("<dl class=\"definition_list\" style=\"%s\">", listCss);
        // Reads the array two at a time: the even index becomes the dt and the next index the dd,
        // giving pairs 0 and 1, then 2 and 3. The array is expected to hold such pairs.
        for (int i = 0; i < listItems.length; i++) {
            writeFormatted("<dt style=\"%s\">%s</dt>", termCss, listItems[i++]);
            writeFormatted("<dd style=\"%s\">%s</dd>", descCss, listItems[i]);
        }
        writeLine("</dl>");
    }
}
