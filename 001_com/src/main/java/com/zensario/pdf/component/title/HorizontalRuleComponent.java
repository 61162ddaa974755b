/*
 * Draws a horizontal line that starts at the item's left and top position, using the width and top
 * border settings from its layout item.
 */
package com.zensario.pdf.component.title;

import com.zensario.pdf.syntax.document.Page;
import com.zensario.theme.BorderSpec;

/**
 * Represents a horizontal line positioned on the page.
 */
final class HorizontalRuleComponent extends PageLayoutComponent {
    
    private float width;
    private BorderSpec border;

    @Override
    final void init() {
        width = getWidth();
        // The line takes its colour, width and style from the "border_top" properties only.
        border = getBorder("border_top");
    }

    @Override
    final void render(Page page) {
        float left = getLeft();
        float top = getTop();
        page.getTextState().drawLine(left, top, left + width, top, border);
    }

}
