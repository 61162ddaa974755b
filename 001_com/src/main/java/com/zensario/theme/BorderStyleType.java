/*
 * Lists border styles; supported() accepts only SOLID, DOTTED, DASHED and DOUBLE.
 */
package com.zensario.theme;

public enum BorderStyleType {
    NONE, SOLID, DOTTED, DASHED, DOUBLE, GROOVE, RIDGE, INSET, OUTSET;

    public final boolean supported() {
        return this == SOLID || this == DOTTED || this == DASHED || this == DOUBLE;
    }
}
