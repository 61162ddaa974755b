package com.zensario.pdf;

import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.objects.Rectangle;
import com.zensario.pdf.syntax.pages.Page;

import java.util.List;

/**
 * A page area that delegates to another page area, lowering the content top
 * and reducing the content height by an offset.
 */
public final class PageAreaOffset extends PageArea {
    private PageArea delegate;
    /**
     * Defaults to 0, in which case this area reports exactly the delegate's values.
     */
    private float offset;

    /**
     * Constructor.
     *
     * @param delegate the delegate page area.
     */
    public PageAreaOffset(PageArea delegate) {
        this.delegate = delegate;
    }

    /**
     * Sets the offset subtracted from the content top and the content height.
     *
     * @param offset the offset.
     */
    public final void setOffset(float offset) {
        this.offset = offset;
    }

    @Override
    public final Rectangle getDimensions() {
        return delegate.getDimensions();
    }

    @Override
    public final float getWidth() {
        return delegate.getWidth();
    }

    @Override
    public final float getHeight() {
        return delegate.getHeight();
    }

    @Override
    public final float getContentWidth() {
        return delegate.getContentWidth();
    }

    @Override
    public final float getContentHeight() {
        // Top and height shrink by the same amount, so the bottom edge stays the delegate's. For
        // example, delegate top 800, height 700 and offset 50 give top 750 and height 650, with
        // the bottom still at 100.
        return delegate.getContentHeight() - offset;
    }

    @Override
    public final float getContentTop() {
        return delegate.getContentTop() - offset;
    }

    @Override
    public final float getHorizontalPosition(Page page) {
        return delegate.getHorizontalPosition(page);
    }

    @Override
    public final float getBottomEdge() {
        return delegate.getBottomEdge();
    }

    @Override
    public final float getVerticalPosition(Page page) {
        return delegate.getVerticalPosition(page);
    }

    @Override
    public final float getHorizontalMargin(boolean inside) {
        return delegate.getHorizontalMargin(inside);
    }

    @Override
    public final float getVerticalMargin(boolean inside) {
        return delegate.getVerticalMargin(inside);
    }

    /**
     * Items are shared with the delegate, so setItems here also changes the delegate.
     */
    @Override
    public final List getItems() {
        return delegate.getItems();
    }

    @Override
    public final boolean hasItems() {
        return delegate.hasItems();
    }

    @Override
    public final void setItems(List items) {
        delegate.setItems(items);
    }

    @Override
    public final boolean startsChapterHere() {
        return delegate.startsChapterHere();
    }

    /**
     * This comes from the delegate unchanged; the offset is not applied to it.
     */
    @Override
    public final float getChapterStartOffset() {
        return delegate.getChapterStartOffset();
    }

    @Override
    public final float getAlignedPosition(Page page, ComputedStyle style, float textWidth) {
        return delegate.getAlignedPosition(page, style, textWidth);
    }

    /**
     * Returns the delegate page area.
     *
     * @return the delegate page area.
     */
    public final PageArea getDelegate() {
        return delegate;
    }
}
