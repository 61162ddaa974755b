/*
 * Renders a section title that gets an outline link. Its style comes from the lowercased outline
 * level, and chapters use "chapter_title". Rendering sets the current level for numbering and
 * skips drawing for bordered levels on pages that suppress titles. It makes room for a sidebar at
 * the cursor and may push the title to the next page once so the following element fits after it.
 * It then draws the text inside its padding and paints borders and background. The outline
 * destination is added whether or not the title is drawn, and any anchor is registered for it.
 */
package com.zensario.pdf.special;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.indent.SidebarTracker;
import com.zensario.pdf.block.BackgroundImage;
import com.zensario.pdf.block.RowMetrics;
import com.zensario.pdf.block.RowPainter;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.outline.Destination;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.theme.Borders;
import com.zensario.theme.context.NumberingContext;

import java.awt.Color;

/**
 * A title that has an outline entry. Can have optional padding.
 */
public final class SectionTitle extends Paragraph {

    private String text;
    private OutlineLevel level;
    private String anchor;
    private String number;
    private String label;

    private boolean moved; // set when the title is moved to the next page
    private Color titleColor;

    /**
     * Only this constructor sets an anchor; number and label stay null here.
     */
    public SectionTitle(String text, String anchor, String s, OutlineLevel level) {
        this(text, s, level, null, null);
        this.anchor = anchor;
    }

    public SectionTitle(String text, String s, OutlineLevel level, String number, String label) {
        super(s);
        this.text = text;
        this.level = level;
        this.number = number;
        this.label = label;
    }

    @Override
    protected final void onAttach() {
        String selector = level.toString().toLowerCase();
        if (getLevel() == OutlineLevel.CHAPTER) {
            selector = "chapter_title";
        }
        applyStyle(findStyle(selector));
    }

    private OutlineLevel getLevel() {
        return level;
    }

    /**
     * Bordered levels are the ones whose titles are hidden on pages that suppress titles.
     */
    public final boolean isBordered() {
        return level == OutlineLevel.PART            ||
                level == OutlineLevel.CHAPTER        ||
                level == OutlineLevel.CHAPTER_ALWAYS_TOP ||
                level == OutlineLevel.APPENDIX       ||
                level == OutlineLevel.APPENDIX_IN_PART   ||
                level == OutlineLevel.BACK_MATTER;
    }

    @Override
    protected final void render(float pageWidth) {
        // The level is set before the visibility check, so numbering sees it even when nothing is
        // drawn.
        NumberingContext.current().getPdfSettings().setLevel(level);
        if (isAllowedOnPage()) {
            float headerOffset = 0;
            SidebarTracker sidebars = context.getSidebars();
            // A left sidebar both narrows the width and shifts the cursor right by its width; a
            // right one only narrows it. The shift is undone at the end.
            if (sidebars.containsCursor()) {
                // a sidebar on the left shifts the title to the right
                if (sidebars.isLeft()) {
                    headerOffset = sidebars.getWidth();
                    pageWidth -= headerOffset;
                    context.moveRight(headerOffset);
                } else {
                    pageWidth -= sidebars.getWidth();
                }
            }

            ComputedStyle style = getStyle();
            float padTop = style.getPaddingTop();
            float padRight = style.getPaddingRight();
            float padBottom = style.getPaddingBottom();
            float padLeft = style.getPaddingLeft();

            BaseElement next = getNext();
            // Height left is y minus the title's height, both paddings and the larger gap. If the
            // next element cannot fit there, the sidebar changes are undone, the page is flushed
            // and render calls itself once with the original width; the moved flag prevents a
            // second move.
            if (!moved && next != null) {
                float h = context.getY() - measureHeight(pageWidth) - padTop - padBottom;
                float space = Math.max(getSpaceAfter(), next.getSpaceBefore());
                // if the next element does not fit after the title - move the title to the next page
                if (!next.fits(h - space, pageWidth)) {
                    // return the width back to its initial value
                    if (sidebars.containsCursor()) {
                        if (sidebars.isLeft()) {
                            float width = sidebars.getWidth();
                            pageWidth += width;
                            context.moveRight(-width);
                        } else {
                            pageWidth += sidebars.getWidth();
                        }
                    }
                    resetLines();
                    context.flushCurrentWithGap();
                    moved = true;
                    render(pageWidth);
                    return;
                }
            }

            Borders borders = style.getBorder();
            if (borders != Borders.DEFAULT) {
                titleColor = borders.getFirstColor();
            }

            // Records the starting position and current element so the painter can cover the whole
            // span of the title.
            RowMetrics row = new RowMetrics();
            row.setLeft(context.getX());
            row.setTop(pageWidth);
            row.setFirst(context.peekCurrent());
            row.setFirstWidth(context.getY());

            if (padTop > 0 || padLeft > 0) {
                context.moveBy(padLeft, -padTop);
            }

            super.render(pageWidth - padLeft - padRight);

            // Moves back left by the left padding and down by the bottom padding, leaving the
            // cursor below the padded box.
            if (padLeft > 0 || padBottom > 0) {
                context.moveBy(-padLeft, -padBottom);
            }

            row.setLast(context.peekCurrent());
            row.setLastWidth(context.getY());

            if (borders != Borders.DEFAULT) {
                RowPainter rowPainter = new RowPainter(context.getPage(), row, borders);
                BackgroundImage backgroundImage = new BackgroundImage(context.getDocument(), style, titleColor);
                rowPainter.setBackground(backgroundImage);
                rowPainter.paint();
            }

            if (headerOffset != 0) {
                context.moveRight(-headerOffset);
            }
        }
        // Runs even when the title is not drawn, so suppressed titles still appear in the outline.
        Destination destination = context.addLinkWithAttributes(this.text, getText(), level, number, label);
        if (anchor != null) {
            context.getDocument().getAnchors().register(anchor, destination);
        }
    }


    @Override
    public final float getSpaceBefore() {
        // A hidden title adds no space above or below itself.
        return isAllowedOnPage() ? super.getSpaceBefore() : 0;
    }

    @Override
    public final float getSpaceAfter() {
        return isAllowedOnPage() ? super.getSpaceAfter() : 0;
    }

    private boolean isAllowedOnPage() {
        return !(isBordered() && context.getPage().suppressesTitles());
    }

}
