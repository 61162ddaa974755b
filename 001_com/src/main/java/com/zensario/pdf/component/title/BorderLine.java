/*
 * Draws one vertical line from the component's top-left corner downward by its height, using the
 * "border_left" border spec; init must run before render so both fields are filled.
 */
package com.zensario.pdf.component.title;

import com.zensario.pdf.syntax.document.Page;
import com.zensario.theme.BorderSpec;

final class BorderLine extends PageLayoutComponent {
    private float borderLeft;
    private BorderSpec borderLeftColor;

    @Override
    final void init() {
        borderLeft = getHeight();
        borderLeftColor = getBorder("border_left");
    }

    @Override
    final void render(final Page page) {
        float x = getLeft();
        float y = getTop();

        page.getTextState().drawLine(x, y, x, y - borderLeft, borderLeftColor);
    }
}
