/*
 * A paragraph block element that turns its marked-up text into styled chunks and then into
 * laid-out lines, computing each lazily and caching it. getPhrases rewrites links for PDF output
 * and runs HtmlBuilder with the paragraph's style and footnote mode. getLines hands the paragraph
 * to ParagraphLayout, and the height and drawing methods read those cached lines. resetLines drops
 * only the line cache.
 */
package com.zensario.pdf.layout2;

import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.element.HtmlRewriter;
import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.style.ComputedStyle;

import java.util.Iterator;
import java.util.List;

public class Paragraph extends BaseElement {

    private String text;

    private List phrases;
    private List<TextLine> lines;
    private boolean footnoteMode;

    public Paragraph(String text) {
        this.text = text;
    }

    public Paragraph(String text, ComputedStyle parent) {
        this(text, parent, false);
    }

    public Paragraph(String text, ComputedStyle parent, boolean footnoteMode) {
        super(parent);
        this.text = text;
        this.footnoteMode = footnoteMode;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * The first call replaces text with its link-rewritten form, so getText and toString return
     * the rewritten markup afterwards. Later appendText calls do not change the cached phrases.
     */
    final List getPhrases() {
        if (this.phrases == null) {
            text = new HtmlRewriter(OutputFormat.PDF).rewriteLinks(text);
            this.phrases = new HtmlBuilder(footnoteMode).build(this.text, this.style);
        }
        return this.phrases;
    }

    public final void appendText(String text) {
        this.text = this.text + text;
    }

    public final void draw(RenderContext content, float width) {
        BlockPainter drawer = new BlockPainter();
        // A pinned paragraph passes itself to the painter; any other paragraph passes null.
        if (this.isPinned()) {
            drawer.renderListWithDecorations(content, this.getLines(width), this);
        } else {
            drawer.renderListWithDecorations(content, this.getLines(width), null);
        }
    }

    /**
     * Lines are computed for the width given on the first call. Later calls return them unchanged
     * for any width until resetLines clears them.
     */
    public final List getLines(float width) {
        if (this.lines == null) {
            ParagraphLayout builder = new ParagraphLayout(this, width);
            this.lines = builder.layoutLines();
        }
        return this.lines;
    }

    /**
     * Requires getLines to have run first, otherwise it throws. The result is the sum of each
     * cached line's getBaseline.
     */
    @Override
    public final float getWidth() {
        if (this.lines == null) {
            throw new IllegalStateException("call_get_lines_before_calling_get_height");
        } else {
            float height = 0.0F;

            TextLine line;
            for (Iterator iterator = this.lines.iterator(); iterator.hasNext(); height += line.getBaseline()) {
                line = (TextLine) iterator.next();
            }

            return height;
        }
    }

    /**
     * Sums getBaseline over the lines for this width, laying them out first if needed. Two lines
     * with baselines 14 and 19 give 33.
     */
    @Override
    public final float measureHeight(float width) {
        float height = 0.0F;

        TextLine line;
        for (Iterator iterator = this.getLines(width).iterator(); iterator.hasNext(); height += line.getBaseline()) {
            line = (TextLine) iterator.next();
        }

        return height;
    }

    @Override
    public final boolean fits(float width, float height) {
        ComputedStyle parent;
        // Without a style the paragraph always reports that it fits. Otherwise the cursor is asked
        // for room of width minus the style's line height.
        if ((parent = this.getStyle()) == null) {
            return true;
        } else {
            return this.context.getCursor().hasRoom(width - parent.getLineHeight());
        }
    }

    @Override
    protected void render(float width) {
        this.draw(context, width);
    }

    protected final void resetLines() {
        this.lines = null;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
