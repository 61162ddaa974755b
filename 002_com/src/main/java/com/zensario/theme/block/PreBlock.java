/*
 * Renders a pre element styled by the style's CSS declarations and holding the locale's
 * preformatted text.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class PreBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style content) {
        writeFormatted("<pre class=\"pre\" style=\"%s\">%s</pre>",
                content.toCssDeclarations(),
                NavigationLabels.getPreformattedText(locale())
        );
    }
}
