/*
 * Holds one border's color, width, line style and side; only the style can change after
 * construction. toString prints them in brackets in the order width, style, color, side.
 */
package com.zensario.theme;

import java.awt.Color;

/**
 * Container for border specification attributes.
 */
public final class BorderSpec {
    private Color color;
    private float width;
    private BorderStyleType style;
    private Side side;

    public BorderSpec(Color color, float width) {
        // Style defaults to SOLID here, and the three-argument constructor then defaults the side
        // to TOP.
        this(color, width, BorderStyleType.SOLID);
    }

    public BorderSpec(Color color, float width, BorderStyleType style) {
        this(color, width, style, Side.TOP);
    }

    public BorderSpec(Color color, float width, BorderStyleType style, Side side) {
        this.color = color;
        this.width = width;
        this.style = style;
        this.side = side;
    }

    public final Color getColor() {
        return color;
    }

    public final float getWidth() {
        return width;
    }

    public final BorderStyleType getStyle() {
        return style;
    }

    public final void setStyle(BorderStyleType style) {
        this.style = style;
    }

    public final Side getSide() {
        return side;
    }

    @Override
    public final String toString() {
        return "[" + width + " " + style + " " + color + " " + side + "]";
    }
}
