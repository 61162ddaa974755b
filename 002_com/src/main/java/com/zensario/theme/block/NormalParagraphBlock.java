package com.zensario.theme.block;

import com.zensario.theme.ElementStyle;

/**
 * Renders the locale's sample paragraph as a normal paragraph styled with the element's CSS.
 */
final class NormalParagraphBlock extends BlockRenderer {

    @Override
    protected final void renderContent(ElementStyle content) {
        writeFormatted("<p class=\"normal\" style=\"%s\">%s</p>",
                content.toCssDeclarations(),
                NavigationLabels.getParagraph(locale())
        );
    }
}
