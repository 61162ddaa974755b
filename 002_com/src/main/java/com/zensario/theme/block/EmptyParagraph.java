/*
 * Writes one empty paragraph whose inline style is the given style's CSS declarations.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;

final class EmptyParagraph extends BlockRenderer {
    @Override
    protected final void renderContent(Style style) {
        String value = style.toCssDeclarations();
        writeFormatted("<p style='%s'></p>", value);
    }

}
