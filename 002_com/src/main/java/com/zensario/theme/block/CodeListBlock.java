/*
 * Renders a code-list preview as a definition list of three fixed method signatures and their
 * descriptions. The dl takes the style's own CSS. Each signature goes in a code element inside a
 * dt styled by the CODE_LIST_CODE child, and each description goes in a dd styled by the
 * CODE_LIST_DESCRIPTION child.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

final class CodeListBlock extends BlockRenderer {

    /**
     * Fixed English sample text: unlike the other blocks, these strings do not come from
     * NavigationLabels, so they do not change with the locale.
     */
    private static final String ADD_OBSERVER_SIGNATURE =
            "void addObserver(Observer o)";
    private static final String ADD_OBSERVER_DESCRIPTION =
            "Adds an observer to the set of observers for this object, provided that it is not the same as some observer already in the set.";
    private static final String DELETE_OBSERVER_SIGNATURE =
            "void deleteObserver(Observer o)";
    private static final String DELETE_OBSERVER_DESCRIPTION =
            "Deletes an observer from the set of observers of this object.";
    private static final String NOTIFY_OBSERVERS_SIGNATURE =
            "void notifyObservers(Object arg)";
    private static final String NOTIFY_OBSERVERS_DESCRIPTION =
            "If this object has changed, as indicated by the hasChanged method, then notify all of its observers and then call the clearChanged method to indicate that this object has no longer changed.";

    @Override
    protected final void renderContent(Style content) {
        String css = content.toCssDeclarations();
        String codeCss = content.getChildCss(StyleType.CODE_LIST_CODE);
        String descCss = content.getChildCss(StyleType.CODE_LIST_DESCRIPTION);
        // Each row puts the signature at index 0 and its description at index 1; the loop below
        // reads them in that order to fill the dt and dd.
        String[][] items = {
                {
                        ADD_OBSERVER_SIGNATURE,
                        ADD_OBSERVER_DESCRIPTION
                }, {
                DELETE_OBSERVER_SIGNATURE,
                DELETE_OBSERVER_DESCRIPTION
        }, {
                NOTIFY_OBSERVERS_SIGNATURE,
                NOTIFY_OBSERVERS_DESCRIPTION
        }
        };

        writeFormatted("<dl class='code_list theme_item' style='%s'>", css);
        for (int i = 0; i < items.length; i++) {
            writeFormatted("<dt class='code_list_code theme_item' style='%s'><code>%s</code></dt>", codeCss, items[i][0]);
            writeFormatted("<dd class='code_list_description theme_item' style='%s'>%s</dd>", descCss, items[i][1]);
        }
        // The closing tag carries an extra newline after the list.
        writeLine("</dl>\n");
    }
}
