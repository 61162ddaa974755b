/*
 * Renders a normal paragraph preview styled by the style's CSS declarations and holding the
 * locale's paragraph text.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class NormalParagraphBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style content) {
        writeFormatted("<p class=\"normal\" style=\"%s\">%s</p>",
                content.toCssDeclarations(),
                NavigationLabels.getParagraph(locale())
        );
    }
}
