/*
 * Renders a command preview as a pre element with the style's CSS declarations around the command
 * sample text from NavigationLabels.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class CommandBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style content) {
        String css = content.toCssDeclarations();
        locale();
        writeFormatted("<pre class=\"command\" style=\"%s\">%s</pre>",
                css,
                NavigationLabels.getCommandSample()
        );
    }
}
