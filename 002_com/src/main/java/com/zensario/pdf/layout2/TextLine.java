/*
 * One laid-out line made of TextLine2 chunks, each holding the words, spaces, indents and images
 * placed in it. addChunk opens a chunk, and every later addSpace, addIndent, addTab, addText or
 * addChunkElement call goes into the most recently opened chunk. ascent tracks the largest line
 * height among the chunks and descent the tallest image, and the metric getters derive baseline
 * and offsets from them. justify, alignRight and alignCenter distribute the leftover width once
 * the line is filled.
 */
package com.zensario.pdf.layout2;

import com.zensario.pdf.footnote.LabeledTitle;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.style.ComputedStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TextLine {
    private static final int LINE_SPACING = 3;
    /**
     * The available width for the line, from which fitsWidth, justify and the alignment methods
     * compute leftover space.
     */
    private float width;
    private float ascent;
    private float descent;
    private float wordSpacing;
    private List<TextLine2> elements = new ArrayList<>();
    private boolean superscript;
    private LabeledTitle action;

    TextLine(float width) {
        this.width = width;
    }

    private float getWidth() {
        return this.width;
    }

    public final float contentWidth() {
        float width = 0.0F;
        for (TextLine2 item : elements) {
            width += item.getTotalWidth();
        }
        return width;
    }

    /**
     * When an image is taller than the text line height, half the difference plus 3 is added to
     * ascent. For example, ascent 12 and descent 20 give 12 + 4 + 3 = 19; otherwise the baseline
     * is just ascent.
     */
    public final float getBaseline() {
        return this.descent > this.ascent ? this.ascent + (this.descent - this.ascent) / 2.0F + 3.0F : this.ascent;
    }

    public final float getMaxAscent() {
        float ma = 0.0F;
        for (TextLine2 wi : this.elements) {
            ma = Math.max(ma, wi.getStyle().getFontSize());
        }
        return ma;
    }

    public final boolean hasWordSpacing() {
        return this.wordSpacing != 0.0F;
    }

    public final float getWordSpacing() {
        return this.wordSpacing;
    }

    /**
     * Returns the largest style ascent among the chunks. Once an image has been added, it is
     * raised by descent / 2 - 2, so an image of height 20 adds 8.
     */
    public final float getMaxX() {
        float ma = 0.0F;
        for (TextLine2 wi : this.elements) {
            ma = Math.max(ma, wi.getStyle().getAscent());
        }
        if (this.superscript) {
            ma += (float) (this.descent / 2.0F - 2.0F);
        }
        return ma;
    }

    /**
     * Starts at 0, so the result is never above 0.
     */
    public final float getMinY() {
        float mi = 0.0F;
        for (TextLine2 wi : this.elements) {
            mi = Math.min(mi, wi.getStyle().getDescent());
        }
        return mi;
    }

    public final boolean hasOverflow() {
        return this.descent > this.ascent;
    }

    public final float getDescentOffset() {
        return (this.descent - this.ascent) / 2.0F + 3.0F;
    }

    final void addChunk(ComputedStyle parent, AbstractValue chunk) {
        this.ascent = Math.max(parent.getLineHeight(), this.ascent);
        this.elements.add(new TextLine2(parent, chunk));
    }

    public final List getElements() {
        return this.elements;
    }

    final void addSpace(float width) {
        this.addElement(new SizedElement(width));
    }

    final void addIndent(float width) {
        this.addElement(new PaddedElement(width));
    }

    final void addTab(float lineWidth, int measuredWords) {
        this.addElement(new SpaceUnit(lineWidth, measuredWords));
    }

    final void addText(String word, float wordWidth) {
        this.addElement(new TextChunk2(word, wordWidth));
    }

    /**
     * Throws when no chunk has been opened yet; otherwise the element joins the last chunk.
     */
    final void addElement(LayoutElement e) {
        if (this.elements.isEmpty()) {
            throw new IllegalStateException("phrase_cannot_be_empty");
        } else {
            this.elements.get(this.elements.size() - 1).addItem(e);
        }
    }

    /**
     * Marks the line as holding an image and grows descent to the image height, which getBaseline,
     * getMaxX and getDescentOffset then use.
     */
    final void addChunkElement(ImageElement imageElement) {
        imageElement.setBorder(this);
        this.superscript = true;
        this.descent = Math.max(imageElement.getHeight(), this.descent);
        this.addElement(imageElement);
    }

    /**
     * Starting from the extra width wl, adds each chunk's non-space width and counts its spaces,
     * telling only the last chunk that it is last. The line fits when the gap per space would be
     * at least 3: width 100, total 88 and 4 spaces give 3, which fits. With no spaces it always
     * fits.
     */
    private boolean fitsWidth(float wl) {
        int ce = 0;
        int lastIndex = this.elements.size();

        TextLine2 lastItem;
        for (int i = 0; i < lastIndex; ++i) {
            lastItem = this.elements.get(i);
            wl += lastItem.getNonSpaceWidth();
            ce += lastItem.countSpaces(i == lastIndex - 1);
        }

        if (ce > 0) {
            float space = (this.width - wl) / (float) ce;
            return !(space < 3.0F);
        } else {
            return true;
        }
    }

    /**
     * After trimming the last chunk's trailing space, the leftover width is shared among the
     * spaces: width 200, text 180 and 5 spaces pass 4 to each chunk's justify. With no spaces and
     * a total length above 1, the leftover is stored as wordSpacing instead, so 10 over 5 gives 2.
     */
    final void justify() {
        int s;
        if ((s = this.elements.size()) > 0) {
            this.elements.get(s - 1).trimTrailingSpace();
        }

        float lineWidth = 0.0F;
        int spaceCount = 0;

        TextLine2 item;
        int i;
        for (i = 0; i < s; ++i) {
            item = this.elements.get(i);
            lineWidth += item.getNonSpaceWidth();
            spaceCount += item.countSpaces(i == s - 1);
        }

        if (spaceCount > 0) {
            float space = (this.width - lineWidth) / (float) spaceCount;
            for (TextLine2 wi : this.elements)
                (wi).justify(space);
        } else {
            i = 0;
            for (TextLine2 wi : this.elements)
                i += ((wi).totalLength());
            if (i > 1) {
                this.wordSpacing = (this.width - lineWidth) / (float) i;
            }
        }
    }

    private int countWords() {
        int result = 0;
        for (TextLine2 item : elements) {
            result += item.totalLength();
        }
        return result;
    }

    /**
     * Trims the last trailing space, then shifts the line right by prepending an indent of the
     * leftover width to the first chunk: width 100 and content 70 give 30. Nothing is added when
     * the content fills or exceeds the width.
     */
    final void alignRight() {
        if (this.elements.isEmpty()) return;

        int s;
        if ((s = this.elements.size()) > 0) {
            this.elements.get(s - 1).trimTrailingSpace();
        }

        float pad = this.width - contentWidth();
        if (pad > 0.0F) {
            this.elements.get(0).prependIndent(pad);
        }
    }

    /**
     * Unlike alignRight, the trailing space is not trimmed before measuring. Width 100 and content
     * 70 give an indent of 15.
     */
    final void alignCenter() {
        if (this.elements.isEmpty()) return;

        float pad = this.width - contentWidth();
        if (pad > 0.0F) {
            this.elements.get(0).prependIndent(pad / 2.0F);
        }
    }

    public final LabeledTitle getAction() {
        return this.action;
    }

    public final boolean hasAction() {
        return this.action != null;
    }

    public final void setAction(LabeledTitle action) {
        this.action = action;
    }

    @Override
    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        Iterator iterator = this.elements.iterator();

        while (iterator.hasNext()) {
            TextLine2 item = (TextLine2) iterator.next();
            buffer.append(item);
        }

        return buffer.toString();
    }
}
