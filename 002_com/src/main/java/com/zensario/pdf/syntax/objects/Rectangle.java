/*
 * Axis-aligned rectangle stored as its lower-left and upper-right corners and rendered as a PDF
 * array.
 */
package com.zensario.pdf.syntax.objects;

import java.util.Locale;

public final class Rectangle {

    private float lowerLeftX, lowerLeftY, upperRightX, upperRightY;

    /**
     * Anchors the rectangle at the origin, so width and height become the upper-right corner.
     */
    public Rectangle(float width, float height) {
        this(0f, 0f, width, height);
    }

    public Rectangle(float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY) {
        this.lowerLeftX = lowerLeftX;
        this.lowerLeftY = lowerLeftY;
        this.upperRightX = upperRightX;
        this.upperRightY = upperRightY;
    }

    public final float getLowerLeftX() {
        return lowerLeftX;
    }

    public final float getLowerLeftY() {
        return lowerLeftY;
    }

    public final float getHeight() {
        return upperRightY - lowerLeftY;
    }

    public final float getWidth() {
        return upperRightX - lowerLeftX;
    }

    /**
     * Two decimals with Locale.ENGLISH keep a dot as the separator: new Rectangle(595.276f, 842f)
     * gives [0.00 0.00 595.28 842.00].
     */
    @Override
    public final String toString() {
        return String.format(Locale.ENGLISH, "[%.2f %.2f %.2f %.2f]", lowerLeftX, lowerLeftY, upperRightX, upperRightY);
    }
}
