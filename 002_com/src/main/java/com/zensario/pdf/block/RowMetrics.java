/*
 * Carries a block's start and end positions from ContainerBlock's layout to RowPainter. It holds
 * the start x, the block width (kept in top), and the first and last page, each with a vertical
 * coordinate.
 */
package com.zensario.pdf.block;

import com.zensario.pdf.syntax.pages.Page;

public class RowMetrics 
{
    private float left;
    /**
     * Holds the block width, not a y coordinate; RowPainter passes it on as the width of each
     * segment.
     */
    private float top;

    private Page first;
    private float firstWidth;
    private Page last;
    private float lastWidth;
    
    public float getLeft() {
        return left;
    }

    public final void setLeft(float left) {
        this.left = left;
    }

    public Page getFirst() {
        return first;
    }

    public final void setFirst(Page first) {
        this.first = first;
    }

    public float getFirstWidth() {
        return firstWidth;
    }

    public final void setFirstWidth(float firstWidth) {
        this.firstWidth = firstWidth;
    }

    public Page getLast() {
        return last;
    }

    public final void setLast(Page last) {
        this.last = last;
    }

    public float getLastWidth() {
        return lastWidth;
    }

    public final void setLastWidth(float lastWidth) {
        this.lastWidth = lastWidth;
    }

    public float getTop() {
        return top;
    }

    public final void setTop(float top) {
        this.top = top;
    }
}
