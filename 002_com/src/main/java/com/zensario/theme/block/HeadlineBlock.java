/*
 * Renders a headline preview as a styled paragraph holding the locale title.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class HeadlineBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style content) {
        writeFormatted("<p class=\"headline\" style=\"%s\">%s</p>",
                content.toCssDeclarations(),
                NavigationLabels.getTitle(locale())
        );
    }
}
