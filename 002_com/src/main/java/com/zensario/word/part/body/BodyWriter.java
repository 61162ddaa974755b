package com.zensario.word.part.body;

import com.zensario.word.WordMaker;
import com.zensario.word.parts.FootnotesPart;
import com.zensario.word.part.render.Renderer;
import com.zensario.word.writer.DocumentWriter;

/**
 * The body of the book's Word document; its footnotes go to the footnotes part.
 */
public final class BodyWriter extends DocumentWriter {

    public BodyWriter(WordMaker maker, Renderer renderer, FootnotesPart footnotes) {
        super(maker, footnotes);
    }
}
