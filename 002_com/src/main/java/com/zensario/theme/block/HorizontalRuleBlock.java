/*
 * Renders a horizontal rule whose style attribute is the border CSS that BorderCssWriter builds
 * from the given style.
 */
package com.zensario.theme.block;

import com.zensario.theme.BorderCssWriter;
import com.zensario.theme.Style;

final class HorizontalRuleBlock extends BlockRenderer {

    @Override
    protected final void renderContent(Style hrStyle) {
        String css = new BorderCssWriter().toCss(hrStyle);

        writeFormatted("<hr style='%s' />", css);
    }
}
