/*
 * A paragraph styled from "callout_list1" that reads a second style, "callout_list", to widen its
 * spacing. The flags set by isBordered and markNoted raise the space before and after to that
 * style's top and bottom margins. Its right and left margins are always added to the padding top
 * and border width. onAttach must run before any of these getters, because they all read
 * calloutStyle.
 */
package com.zensario.pdf.lists;

import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.ComputedStyle;

public final class CalloutList extends Paragraph {

    private boolean titled;
    private boolean noted;
    private ComputedStyle calloutStyle;

    public CalloutList(String content) {
        super(content);
    }

    public final void isBordered() {
        titled = true;
    }

    public final void markNoted() {
        noted = true;
    }

    @Override
    protected final void onAttach() {
        calloutStyle = findStyle("callout_list");
        setStyle(findStyle("callout_list1"));
    }

    @Override
    public final float getSpaceBefore() {
        float spaceBefore = super.getSpaceBefore();
        if (titled) {
            // Math.max keeps the larger gap rather than adding the two; for example, own space 4
            // and margin 10 give 10.
            return Math.max(spaceBefore, calloutStyle.getMarginTop());
        }
        return spaceBefore;
    }

    @Override
    protected final float getPaddingTop() {
        return calloutStyle.getMarginRight() + super.getPaddingTop();
    }

    @Override
    public final float getSpaceAfter() {
        float spaceAfter = super.getSpaceAfter();
        if (noted) {
            return Math.max(spaceAfter, calloutStyle.getMarginBottom());
        }
        return spaceAfter;
    }

    @Override
    protected final float getBorderWidth() {
        return calloutStyle.getMarginLeft() + super.getBorderWidth();
    }

}
