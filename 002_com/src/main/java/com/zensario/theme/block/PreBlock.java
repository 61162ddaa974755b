package com.zensario.theme.block;

import com.zensario.theme.ElementStyle;

/**
 * Renders the locale's preformatted sample text in a pre element styled with the element's CSS.
 */
final class PreBlock extends BlockRenderer {

    @Override
    protected final void renderContent(ElementStyle content) {
        writeFormatted("<pre class=\"pre\" style=\"%s\">%s</pre>",
                content.toCssDeclarations(),
                NavigationLabels.getPreformattedText(locale())
        );
    }
}
