package com.zensario.pdf.component.title;

import com.zensario.pdf.syntax.document.PdfPage;
import com.zensario.theme.BorderSpec;

/**
 * Vertical line down the left edge, as long as the box height.
 */
final class BorderLine extends TitleBase {
    private float borderLeft;
    private BorderSpec borderLeftColor;

    @Override
    final void initialize() {
        borderLeft = getBoxHeight();
        borderLeftColor = getBorderSpec("border_left");
    }

    @Override
    final void render(final PdfPage page) {
        float x = getXOffset();
        float y = getYOffset();

        page.getTextState().drawLine(x, y, x, y - borderLeft, borderLeftColor);
    }
}
