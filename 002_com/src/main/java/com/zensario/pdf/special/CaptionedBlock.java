/*
 * Lays out the caption of an image, table or code block as a styled paragraph. On attach it takes
 * the style named after its kind plus "_caption". On render it may first move to a new page so
 * that a following image or table fits with it. It then draws its text inside its padding, with
 * numbering in the kind's mode, and paints border and background over the rendered span when the
 * style has borders. Finally it records a destination, registered under the anchor if one was
 * given.
 */
package com.zensario.pdf.special;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.block.BackgroundImage;
import com.zensario.pdf.block.RowMetrics;
import com.zensario.pdf.block.RowPainter;
import com.zensario.pdf.image.ImageElement;
import com.zensario.pdf.layout.TableElement;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.outline.Destination;
import com.zensario.theme.Borders;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.context.NumberingContext;

import java.awt.Color;

/**
 * The caption of an image, table or code block.
 */
public final class CaptionedBlock extends Paragraph {


    private String text;
    private BlockKind kind;
    private String anchor;
    private Color backgroundColor;

    public CaptionedBlock(String text, String anchor, String s, BlockKind kind) {
        super(s);
        this.text = text;
        this.anchor = anchor;
        this.kind = kind;
    }

    @Override
    protected final void onAttach() {
        // For example, TABLE gives the selector "table_caption"; kind must be non-null or toString
        // throws.
        String selectorCaption = kind.toString().toLowerCase() + "_caption";
        ComputedStyle computedStyleCaption = findStyle(selectorCaption);
        applyStyle(computedStyleCaption);
    }

    public final boolean isCaptionOnTop() {
        // CAPTION-SIDE
        String side = findStyle(kind.toString().toLowerCase()).getStyle().getPropertyValue(StyleProperty.CAPTION_SIDE);
        return "top".equals(side);
    }

    @Override
    protected final void render(float pageWidth) {
        final ComputedStyle captionStyle = getStyle();
        final float captionTopPadding = captionStyle.getPaddingTop();
        final float captionRightPadding = captionStyle.getPaddingRight();
        final float captionBottomPadding = captionStyle.getPaddingBottom();
        final float captionLeftPadding = captionStyle.getPaddingLeft();

        final BaseElement next = getNext();
        // Only images and tables pull the caption along. If the next element would not fit in the
        // space left under the caption (y minus caption height, both paddings and the larger of
        // the two gaps), the page is flushed first so both start together.
        if (next != null && isWrappable(next)) {
            final float caption = context.getY() - measureHeight(pageWidth) - captionTopPadding - captionBottomPadding;
            float z = Math.max(getSpaceAfter(), next.getSpaceBefore());
            if (!next.fits(caption - z, pageWidth)) {
                context.flushCurrentWithGap();
            }
        }

        Borders borders = captionStyle.getBorder();
        if (borders != Borders.DEFAULT) {
            backgroundColor = borders.getFirstColor();
        }

        // Captures the position before drawing so the painter can cover the span from here to
        // where rendering ends.
        RowMetrics row = new RowMetrics();
        row.setLeft(context.getX());
        row.setTop(pageWidth);
        row.setFirst(context.peekCurrent());
        row.setFirstWidth(context.getY());

        if (captionTopPadding > 0 || captionLeftPadding > 0) {
            context.moveBy(captionLeftPadding, -captionTopPadding);
        }

        // The finally block restores the numbering mode even if rendering throws, so later text is
        // not numbered as a caption.
        NumberingContext numberingContext = NumberingContext.current();
        try {
            numberingContext.setMode(kind.toThemeKind());
            super.render(pageWidth - captionLeftPadding - captionRightPadding);
        } finally {
            numberingContext.resetMode();
        }


        if (captionLeftPadding > 0 || captionBottomPadding > 0) {
            context.moveBy(-captionLeftPadding, -captionBottomPadding);
        }

        row.setLast(context.peekCurrent());
        row.setLastWidth(context.getY());

        if (borders != Borders.DEFAULT) {
            RowPainter rowPainter = new RowPainter(context.getPage(), row, borders);
            BackgroundImage backgroundImage = new BackgroundImage(context.getDocument(), captionStyle, backgroundColor);
            rowPainter.setBackground(backgroundImage);
            rowPainter.paint();
        }

        getText();
        Destination destination = context.addDestination(text);
        if (anchor != null) {
            context.getDocument().getAnchors().register(anchor, destination);
        }
    }

    private static boolean isWrappable(BaseElement e) {
        if (e instanceof ImageElement || e instanceof TableElement) {
            return true;
        }
        return false;
    }

}
