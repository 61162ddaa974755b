/*
 * Lays out a paragraph whose width comes from the indent given at construction, ignoring the width
 * passed in.
 */
package com.zensario.pdf.special;

import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.ComputedStyle;

/**
 * A paragraph laid out within a fixed width.
 */
public final class IndentedBlock extends Paragraph {

    private float indent;

    public IndentedBlock(String text, ComputedStyle style, float indent) {
        super(text, style);
        this.indent = indent;
    }

    @Override
    public final void layoutWithin(float pageWidth) {
        float initial = getPaddingTop();
        float borderWidth = getBorderWidth();
        // For example, indent 200, top padding 10 and border 2 give a width of 188; the cursor
        // shifts right by the border and back after rendering.
        pageWidth = indent - initial - borderWidth;
        if (borderWidth != 0) {
            context.moveRight(borderWidth);
        }
        render(pageWidth);
        if (borderWidth != 0) {
            context.moveRight(-borderWidth);
        }
    }

}
