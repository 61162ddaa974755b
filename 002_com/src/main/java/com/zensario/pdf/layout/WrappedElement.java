package com.zensario.pdf.layout;

import com.zensario.pdf.syntax.pages.Page;

/**
 * Stand-in for an element that continues elsewhere; its last page and width come from the wrapped element.
 */
public final class WrappedElement extends Element {

    /**
     * Refers to the element being continued
     */
    private Element wrapped;

    /**
     * When set, the element reports a top of zero instead of the wrapped element's top
     */
    private boolean hidden;

    /**
     * Constructor
     */
    public WrappedElement(Element wrappedCell, boolean hasColSpan, boolean hidden) {
        // Has empty text. Registering with the wrapped element happens at construction, so a null
        // wrappedCell throws NullPointerException here.
        super("", hasColSpan);
        this.wrapped = wrappedCell;
        this.wrapped.addWrapper(this);
        this.hidden = hidden;
    }

    /**
     * Gets the wrapped cell
     */
    public final Element getWrapped() {
        return this.wrapped;
    }

    /**
     * Sets the wrapped cell
     */
    private void setWrapped(Element wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Gets the tail page
     */
    @Override
    public final Page getLast() {
        // Falls back to the element's own value only when no wrapped element is set.
        if (this.wrapped != null)
            return this.wrapped.getLast();
        return super.getLast();
    }

    /**
     * Gets the tail end of the cell
     */
    @Override
    public final float getLastWidth() {
        if (this.wrapped != null)
            return this.wrapped.getLastWidth();
        return super.getLastWidth();
    }

    /**
     * Gets the top position of the current element
     */
    @Override
    public final float getTop() {
        // A hidden wrapper adds nothing to Row.getTop, which sums its cells' tops.
        if (this.hidden)
            return 0;
        return this.wrapped.getTop();
    }
}
