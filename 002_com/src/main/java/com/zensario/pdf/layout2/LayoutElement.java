package com.zensario.pdf.layout2;

/**
 * An abstract layout element with a fixed width,
 * used in text line composition.
 */
public abstract class LayoutElement {

    /**
     * The element's width in points.
     */
    private float width;

    /**
     * Creates a layout element with the given width.
     *
     * @param width the width in points
     */
    protected LayoutElement(float width) {
        this.width = width;
    }

    /**
     * Returns the character length, defaulting to 0.
     *
     * @return the string length
     */
    int getLength() {
        // Elements that are not text count as zero characters in totalLength.
        return 0;
    }

    /**
     * Returns the element width.
     *
     * @return the width
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Sets the element width.
     *
     * @param width the new width
     */
    void setWidth(float width) {
        // SpaceUnit treats this value as the width of one space, not as its total width.
        this.width = width;
    }

}
