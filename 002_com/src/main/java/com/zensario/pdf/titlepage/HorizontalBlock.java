package com.zensario.pdf.titlepage;

import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.Border;

/**
 * Renders a horizontal line of a page layout.
 */
final class HorizontalBlock extends LayoutBlock {
    /**
     * Line length.
     */
    private float width;

    /**
     * Line border style.
     */
    private Border borderTop;

    /**
     * Initialises the line width and its top border style.
     */
    @Override
    final void init() {
        width = getWidth();
        borderTop = getBorder("border_top");
    }

    /**
     * Draws the line at the start of the page content.
     */
    @Override
    final void draw(Page page) {
        float xStart = getLeft();
        float y = getTop();
        float xEnd = xStart + width;

        page.getResourceStart().drawLine(xStart, y, xEnd, y, borderTop);
    }
}
