/*
 * A paragraph for a definition-list entry whose spacing is widened from a style named by the
 * cssPrefix passed in, looked up when the element is attached. Two flags raise the space before
 * and after to that style's top and bottom margins. Its right and left margins are always added to
 * the padding top and border width. When the element's own style name ends in "_term", render
 * first checks that the next element still fits below it, and moves on to fresh space once if it
 * does not.
 */
package com.zensario.pdf.lists;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.ComputedStyle;

public final class DefinitionList extends Paragraph {
    private boolean hasFirstMark;
    private boolean hasSecondMark;
    private ComputedStyle termStyle;
    private String termStyleName;

    /**
     * <p>Constructor for DefinitionList.</p>
     *
     * @param term       a {@link java.lang.String} object.
     * @param definition a {@link com.zensario.pdf.style.ComputedStyle} object.
     * @param cssPrefix  a {@link java.lang.String} object.
     */
    public DefinitionList(String term, ComputedStyle definition, String cssPrefix) {
        super(term, definition);
        termStyleName = cssPrefix;
    }

    /**
     * <p>isBordered.</p>
     */
    public final void isBordered() {
        hasFirstMark = true;
    }

    /**
     * <p>markSecond.</p>
     */
    public final void markSecond() {
        hasSecondMark = true;
    }

    /** {@inheritDoc} */
    @Override
    protected final void onAttach() {
        termStyle = findStyle(termStyleName);
    }

    /** {@inheritDoc} */
    @Override
    protected final void render(float availableWidth) {
        BaseElement follow;
        // flushed allows at most one flush. After it, the next pass breaks out even if the
        // follower still does not fit, so the loop cannot repeat forever; it also ends as soon as
        // there is no next element.
        boolean flushed = false;
        // Keep a term together with the element that follows it
        while (getStyle().getStyle().getName().endsWith("_term")
                && (follow = getNext()) != null) {
            ComputedStyle style = getStyle();
            float pTop = style.getPaddingTop();
            float pBottom = style.getPaddingBottom();
            // av is the room left below this element: the current y minus its measured height and
            // its top and bottom padding. For example, y 100, height 30 and padding 2 and 3 give
            // 65; with spaces of 4 and 6 the follower must fit in 59.
            float av = context.getY() - measureHeight(availableWidth)
                    - pTop - pBottom;
            float minSpaceReqd = Math.max(getSpaceAfter(), follow.getSpaceBefore());
            if (flushed || follow.fits(av - minSpaceReqd, availableWidth)) {
                break;
            }
            // The lines measured for the old position are discarded before the flush, so the next
            // pass measures again at the new position.
            resetLines();
            context.flushCurrentWithGap();
            flushed = true;
        }
        // Rendering always continues here, whether the follower fit, a flush happened, or the
        // style is not a term.
        super.render(availableWidth);
    }

    /** {@inheritDoc} */
    @Override
    public final float getSpaceBefore() {
        float spaceBefore = super.getSpaceBefore();
        if (hasFirstMark) {
            return Math.max(spaceBefore, termStyle.getMarginTop());
        }
        return spaceBefore;
    }

    /**
     * <p>getPaddingTop.</p>
     *
     * @return a float.
     */
    @Override
    protected final float getPaddingTop() {
        return termStyle.getMarginRight() + super.getPaddingTop();
    }

    /** {@inheritDoc} */
    @Override
    public final float getSpaceAfter() {
        float spaceAfter = super.getSpaceAfter();
        if (hasSecondMark) {
            return Math.max(spaceAfter, termStyle.getMarginBottom());
        }
        return spaceAfter;
    }

    /** {@inheritDoc} */
    @Override
    protected final float getBorderWidth() {
        return termStyle.getMarginLeft() + super.getBorderWidth();
    }
}
