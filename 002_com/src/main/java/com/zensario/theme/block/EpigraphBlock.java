/*
 * Renders an epigraph preview as a styled blockquote holding the locale's paragraph text.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class EpigraphBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style content) {
        writeFormatted("<blockquote class=\"epigraph\" style=\"%s\">%s</blockquote>",
                content.toCssDeclarations(),
                NavigationLabels.getParagraph(locale())
        );
    }
}
