package com.zensario.pdf.titlepage;

import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.Border;

/**
 * Draws a single vertical line from the block's top-left point, with its length taken from the
 * block height and its style from "border_left".
 */
final class BorderedBlock extends LayoutBlock {

    private float borderWidth;

    private Border borderStyle;

    @Override
    final void init() {
        borderWidth = getHeight(); // careful, we need the 'height' of the border and will treat it as though it is a vertical strut
        borderStyle = getBorder("border_left");
    }

    @Override
    final void draw(Page b) {
        float x = getLeft();
        float y = getTop();
        b.getResourceStart().drawLine(x, y, x, y - borderWidth, borderStyle);
    }

}
