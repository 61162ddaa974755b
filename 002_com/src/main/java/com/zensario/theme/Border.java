/*
 * Holds one border edge: its color, width, line style and side, fixed at construction and read
 * back through getters. The shorter constructors fill in SOLID style and the TOP side, so new
 * Border(c, 2) is a solid 2-unit top edge. ElementStyle.buildBorderStyle builds one for each
 * styled edge, and toString prints all four fields in brackets.
 */
package com.zensario.theme;

import java.awt.Color;

public final class Border
{
    private Color color;
    private BorderStyle style;
    private float width;
    private Side side;

// Constructors

    public Border(Color color, float width)
    {
        this(color, width, BorderStyle.SOLID);
    }

    public Border(Color color, float width, BorderStyle style)
    {
        this(color, width, style, Side.TOP);
    }

    public Border(Color color, float width, BorderStyle style, Side side)
    {
        this.color = color;
        this.width = width;
        this.style = style;
        this.side = side;
    }

    private boolean hasColor()        { return (color != null );  }
    public final Color getColor()     { return color;             }
    public final float getWidth()     { return width;             }
    public final BorderStyle getStyle() { return style;           }
    public final Side getSide()       { return side;              }

    @Override
    public final String toString()
    {
        return "["+width+" "+style+" "+color+" "+side+"]";
    }
}
