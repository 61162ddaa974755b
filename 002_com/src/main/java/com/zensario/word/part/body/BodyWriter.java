package com.zensario.word.part.body;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.StyleType;
import com.zensario.word.WordMaker;
import com.zensario.word.part.FootnotesPart;
import com.zensario.word.part.content.FootnoteBody;
import com.zensario.word.part.render.Renderer;
import com.zensario.word.writer.DocumentWriter;

/**
 * The body of the book's Word document, which also writes the text of the footnotes.
 */
public final class BodyWriter extends DocumentWriter implements FootnoteBody {

    private final Renderer renderer;
    private final FootnotesPart footnotes;
    private int footnoteCount;

    public BodyWriter(WordMaker maker, Renderer renderer, FootnotesPart footnotes) {
        super(maker);
        this.renderer = renderer;
        this.footnotes = footnotes;
    }

    public final DocumentWriter.WordStyle styleOf(StyleType type) {
        return renderer.render(type);
    }

    /**
     * Footnotes go to the footnotes part; it drops the label before the first space, here the
     * footnote's number.
     */
    @Override
    protected final String footnote(String html) {
        return footnotes.addFootnote(++footnoteCount + " " + html);
    }

    @Override
    public final void writeContent(HtmlBuilder out, String text, StyleType style, boolean footnote) {
        writeRuns(out, text == null ? "" : text);
    }
}
