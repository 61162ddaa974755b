package com.zensario.theme.block;

import com.zensario.theme.ElementStyle;

/**
 * Renders the locale's sample paragraph as an epigraph blockquote styled with the element's CSS.
 */
final class EpigraphBlock extends BlockRenderer {

    @Override
    protected final void renderContent(ElementStyle content) {
        writeFormatted("<blockquote class=\"epigraph\" style=\"%s\">%s</blockquote>",
                content.toCssDeclarations(),
                NavigationLabels.getParagraph(locale())
        );
    }
}
