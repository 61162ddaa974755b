/*
 * Renders a blockquote preview whose style comes from the style's CSS declarations and whose text
 * is the locale's paragraph text.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class BlockquoteBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style content) {
        writeFormatted("<blockquote class=\"blockquote\" style=\"%s\">%s</blockquote>",
                content.toCssDeclarations(),
                NavigationLabels.getParagraph(locale())
        );
    }
}
