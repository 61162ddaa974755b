/*
 * Renders an admonition preview as one div, styled with the style's CSS declarations, around a
 * single paragraph of the locale's paragraph text.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class AdmonitionBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style content) {
        writeFormatted("<div class=\"admonition\" style=\"%s\"><p>%s</p></div>",
                content.toCssDeclarations(),
                NavigationLabels.getParagraph(locale())
        );
    }
}
