/*
 * Renders a code preview as a pre element with the style's CSS declarations around the code sample
 * text from NavigationLabels.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class CodeBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style content) {
        String css = content.toCssDeclarations();
        locale();
        writeFormatted("<pre class=\"code\" style=\"%s\">%s</pre>",
                css,
                NavigationLabels.getCodeSample()
        );
    }
}
