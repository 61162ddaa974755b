package com.zensario.pdf.footnote;

import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.indent.VerticalCursor;
import com.zensario.pdf.layout2.LayoutElement;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.layout2.TextChunk2;
import com.zensario.pdf.layout2.TextLine;
import com.zensario.pdf.layout2.TextLine2;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.appearance.ContentStream;
import com.zensario.pdf.syntax.document.Document2;
import com.zensario.pdf.syntax.objects.Rectangle;
import com.zensario.pdf.syntax.outline.Destination;
import com.zensario.pdf.syntax.outline.LinkAnnotation;
import com.zensario.theme.context.BlockKind;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Layout engine for footnotes with a horizontal separator.
 */
public final class FootnoteLayout {

    private RenderContext context;
    private ComputedStyle itemStyle;
    private VerticalCursor column;
    private FootnoteSeparator separator;
    private float minimumBottom;

    /**
     * Layout items ready to place when the bottom of the column is encountered.
     */
    private List items = new ArrayList();

    /**
     * Creates a footnote layout handler.
     *
     * @param context the visual context
     * @param column the vertical position tracker
     */
    public FootnoteLayout(final RenderContext context, final VerticalCursor column) {
        this.context = context;
        this.column = column;
        separator = new FootnoteSeparator(context);

        minimumBottom = context.getPage().getBottomEdge();
    }

    /**
     * Retrieves the footnote item style and leaves room for at least the
     * separator.
     */
    public final void initialize() {
        itemStyle = context.lookupStyle("footnote_item");
        separator.loadStyle();

        // Reserves the separator's height up front so body content always leaves room for it.
        column.setLimit(separator.getHeight());
    }

    /**
     * Measures and queues a footnote for placement when the bottom of the column
     * is encountered.
     *
     * @param title the titled anchor
     */
    public final void addFootnote(final LabeledTitle title) {
        Paragraph paragraph = new Paragraph(title.getName(), itemStyle);

        List lines = paragraph.getLines(context.getPage().getContentWidth());
        if (!lines.isEmpty()) {

            // Only the first line carries the title, so each footnote gets one destination and one
            // link.
            TextLine first = (TextLine) lines.get(0);
            first.setAction(title);
        }

        items.addAll(lines);
        column.advanceBy(paragraph.getWidth());
    }

    /**
     * Maybe places the queued footnote items. If there isn't room for the
     * separator, the items remain queued.
     */
    public final void flush() {
        if (!items.isEmpty()) {

            // Renders the current element up to the present position before footnotes are placed
            // under it.
            context.peekCurrent().render(context.getY());

            // Move down to the separator position, then place items if there is room.
            reserveSpace();
            if (hasRoom()) {

                drawSeparator();
                placeItems();
            }
        }
    }

    /**
     * Moves down to leave room for the separator.
     */
    private void reserveSpace() {
        // Distance still left above the reserved footnote area, e.g. Y 300, minimum bottom 50 and
        // column bottom 100 give 150, which moves Y down to 150.
        float overflow = context.getY() - minimumBottom - column.getBottom();
        if (overflow > 0.0F) {

            context.moveDown(-overflow);
        }
    }

    private boolean hasRoom() {
        // Strictly greater: if the separator would end exactly at the page bottom, the items stay
        // queued.
        return context.getY() - separator.getHeight() > minimumBottom;
    }

    private void drawSeparator() {
        separator.draw();
    }

    private void placeItems() {
        // Footnote numbering applies only while placing items; the finally block restores the mode
        // even if placement throws.
        NumberingContext numbering = NumberingContext.current();
        try {
            numbering.setMode(BlockKind.NOTE);

            float originX = context.getX();
            context.setX(context.getPage().getVerticalPosition(context.peekCurrent()));

            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                TextLine item = (TextLine) iterator.next();

                // Abort if end of page reached.
                if (!(context.getY() > minimumBottom)) {
                    break;
                }
                placeItem(item);

                // Returns the space this line held in the column, then dequeues it so it is never
                // placed twice.
                column.advanceBy(-item.getBaseline());
                iterator.remove();
            }

            context.setX(originX);
        } finally {
            numbering.resetMode();
        }
    }

    private void placeItem(final TextLine item) {
        context.moveDown(-item.getBaseline());

        // First line may have an action for a link annotation.
        if (item.hasAction()) {

            // Adds a named destination.
            LabeledTitle title = item.getAction();
            // Y was already lowered by the baseline, so adding it back puts the destination at the
            // top of the line.
            Destination destination = new Destination(title.getIdentifier(),
                    context.peekCurrent(), context.getY() + item.getBaseline());

            Document2 document = context.getDocument().getProgress();
            document.setDestination(title.getIdentifier(), destination);

            // Reference using the anchor (e.g. number).
            float left = context.getX();
            float bottom = context.getY();

            // The link area is 10 units wide and one font size tall, starting at the line's left
            // and bottom.
            LinkAnnotation link = new LinkAnnotation(document,
                    new Rectangle(left, bottom, left + 10.0f, bottom + itemStyle.getFontSize()));
            link.setDestName("footnote_" + title.getIdentifier());

            context.peekCurrent().addChild(link);
        }

        // Place elements left to right.
        float widest = 0.0f;

        for (Iterator subIterator = item.getElements().iterator(); subIterator.hasNext();) {
            TextLine2 textLine = (TextLine2) subIterator.next();
            ComputedStyle style = textLine.getStyle();

            // May be adding annotations.
            float left = context.getX();
            float width = textLine.getTextWidth();

            for (Iterator category = textLine.getItems().iterator(); category.hasNext();) {
                LayoutElement element = (LayoutElement) category.next();

                if (element instanceof TextChunk2) {
                    context.getDrawing().addText(element.toString(), style);
                }
                // Every element advances X, including ones that draw no text, so gaps and spacing
                // are kept.
                context.moveRight(element.getWidth());
            }

            widest += textLine.getWidth();
            drawDecorations(style, left, width);
            context.renderAnnotated(textLine, left);
        }

        // Returns X to where the line started, after it was advanced by the sum of all segment
        // widths.
        context.moveRight(-widest);
    }

    private void drawDecorations(final ComputedStyle style, final float left, float width) {
        if (!style.hasTextDecoration()) {
            return;
        }

        float top = style.getAscent();
        float bottom = style.getDescent();
        float middle = style.getCapHeight();
        float position;

        float horizontal = left + width;
        ContentStream stream = context.getGraphicsState();

        if (style.isUnderline()) {
            position = context.getY() + bottom;
            stream.drawLine(left, position, horizontal, position);
        }
        if (style.isOverline()) {
            position = context.getY() + top - middle;
            stream.drawLine(left, position, horizontal, position);
        }
        if (style.isLineThrough()) {
            // Midway between descent and ascent, e.g. ascent 8 and descent -2 give Y + 3.
            position = context.getY() + bottom + (top - bottom) / 2.0f;
            stream.drawLine(left, position, horizontal, position);
        }
    }
}
