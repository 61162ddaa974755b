/*
 * Draws a headline paragraph styled by "headline", moving it to a new page when the element after
 * it would not fit below it.
 */
package com.zensario.pdf.special;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.ComputedStyle;

/**
 * A headline.
 */
public final class Headline extends Paragraph {

    private boolean movedToNextPage;

    public Headline(String text) {
        super(text);
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
        final ComputedStyle head = findStyle("headline");
        applyStyle(head);
    }

    @Override
    protected final void render(final float pageWidth) {
        BaseElement next;
        // move to the next page once when the next element does not fit after the headline
        while (!movedToNextPage && ((next = getNext()) != null)) {
            // The flag limits the page move to one, so a next element too tall for any page cannot
            // flush pages endlessly; lines are reset so they are measured again on the new page.
            if (next.fits(context.getY() - measureHeight(pageWidth) - Math.max(getSpaceAfter(), next.getSpaceBefore()), pageWidth)) {
                break;
            }
            resetLines();
            context.flushCurrentWithGap();
            movedToNextPage = true;
        }
        super.render(pageWidth);
    }

}
