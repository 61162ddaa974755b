/*
 * Wraps another PageGeometry, lowering the content top and shortening the text height by the same
 * offset, while the other getters and the layout-item setter pass straight through to the wrapped
 * geometry. Because top and height shrink together, the content bottom stays put: wrapped top 562
 * and height 532 with offset 20 give top 542, height 512 and bottom still 30. The inherited
 * convenience getters such as getHeight and getTop call these overridden methods, so they see the
 * offset too.
 */
package com.zensario.pdf;

import com.zensario.book.domain.layout.PdfPageLayoutItem;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.objects.PdfRectangle;

import java.util.List;

/**
 * Page geometry that delegates to another one, lowering the text height and the content top by an offset.
 */
public final class OffsetPageGeometry extends PageGeometry {

    /**
     * Starts at 0, so this geometry matches the wrapped one until setOffset is called; a negative
     * offset raises the top and lengthens the height instead.
     */
    private float offset;
    private PageGeometry wrapped;

    /**
     * The superclass's own size and margin fields stay at zero through its protected no-argument
     * constructor; all values come from the wrapped geometry.
     */
    public OffsetPageGeometry(PageGeometry original) {
        wrapped = original;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    @Override public final PdfRectangle getSize() {
        return wrapped.getSize();
    }

    @Override public final float getPageWidth() {
        return wrapped.getPageWidth();
    }

    @Override public final float getPageHeight() {
        return wrapped.getPageHeight();
    }

    @Override public final float getTextWidth() {
        return wrapped.getTextWidth();
    }

    @Override public final float getTextHeight() {
        return wrapped.getTextHeight() - offset;
    }

    @Override public final float getContentTop() {
        return wrapped.getContentTop() - offset;
    }

    @Override public final float getXPosition(Page page) {
        return wrapped.getXPosition(page);
    }

    /**
     * Delegated unchanged, because lowering both the top and the height by the offset leaves their
     * difference as it was.
     */
    @Override public final float getContentBottom() {
        return wrapped.getContentBottom();
    }

    @Override public final float getYPosition(Page page) {
        return wrapped.getYPosition(page);
    }

    @Override public final float getInnerMargin(boolean left) {
        return wrapped.getInnerMargin(left);
    }

    @Override public final float getOuterMargin(boolean left) {
        return wrapped.getOuterMargin(left);
    }

    @Override public final List<PdfPageLayoutItem> getLayoutItems() {
        return wrapped.getLayoutItems();
    }

    @Override public final boolean hasLayoutItems() {
        return wrapped.hasLayoutItems();
    }

    /**
     * Writes to the wrapped geometry, so items set here are shared with it and with any other
     * wrapper around it.
     */
    @Override public final void setLayoutItems(List<PdfPageLayoutItem> items) {
        wrapped.setLayoutItems(items);
    }

    @Override public final boolean hasContentStart() {
        return wrapped.hasContentStart();
    }

    @Override public final float getContentStartOffset() {
        return wrapped.getContentStartOffset();
    }

    @Override public final float getAlignedX(Page page, ResolvedStyle style, float width) {
        return wrapped.getAlignedX(page, style, width);
    }

    public final PageGeometry getWrapped() {
        return wrapped;
    }

}
