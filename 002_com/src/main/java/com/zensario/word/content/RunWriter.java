/*
 * Turns the HTML fragment for one block into WordprocessingML runs. writeRunsWithFlag rewrites
 * links and splits the HTML into text chunks styled by the theme for that block. It hands each
 * chunk to a writer chosen by its decorator: plain styled text, a link through ReferenceWriter, a
 * footnote reference through FootnotesPart, or an image through the DrawingWriter this class owns.
 * The isAdditional flag picks which relationship registry links and images use.
 */
package com.zensario.word.content;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.element.HtmlRewriter;
import com.zensario.pdf.footnote.LabeledTitle;
import com.zensario.pdf.layout2.HtmlBuilder;
import com.zensario.pdf.layout2.TextChunk;
import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.value.EmptyValue;
import com.zensario.theme.ElementStyle2;
import com.zensario.word.WordMaker;
import com.zensario.word.part.style.StyleSheet;
import com.zensario.word.part.FootnotesPart;
import com.zensario.word.part.RelationRegistry;

public final class RunWriter {

    private WordMaker wordMaker;
    private StyleSheet context;
    private DrawingWriter imageWriter;
    private FootnotesPart footnoteIds;

    public RunWriter(WordMaker wordMaker, StyleSheet context, FootnotesPart footnoteIds) {
        this.wordMaker = wordMaker;
        this.context = context;
        // One DrawingWriter per RunWriter, so every image written through it shares a single
        // figure numbering; getImageWriter exposes that same instance.
        this.imageWriter = new DrawingWriter(wordMaker);
        this.footnoteIds = footnoteIds;
    }

    public final DrawingWriter getImageWriter() {
        return imageWriter;
    }

    // ── Run builder ──────────────────────────────────────────────────────────
    // Converts a block-level HTML fragment into a sequence of <w:r>/<w:hyperlink>/…
    // elements written into `writer`.

    public final void writeRuns(HtmlWriter writer, String html, ElementStyle2 blockStyle) {
        writeRunsWithFlag(writer, html, blockStyle, false);
    }

    public final void writeRunsWithFlag(HtmlWriter writer, String html, ElementStyle2 blockStyle, boolean isAdditional) {
        html = new HtmlRewriter(OutputFormat.PDF).rewriteLinks(html);
        // The theme style is keyed by the block style's name in lower case. A chunk whose
        // decorator is of any type other than these four is dropped without output.
        for (TextChunk chunk : new HtmlBuilder().isThemeSpan(html, wordMaker.getPdfTheme().styleFor(blockStyle.toString().toLowerCase()))) {
            AbstractValue decorator = chunk.getDecorator();
            if (decorator == null) {
                writeStyledRun(writer, chunk);
            } else if (decorator instanceof ExternalLink) {
                writeLinkRun(writer, chunk, isAdditional);
            } else if (decorator instanceof LabeledTitle) {
                writeFootnoteReference(writer, decorator);
            } else if (decorator instanceof EmptyValue) {
                writeHighlightedRun(writer, chunk, isAdditional);
            }
        }
    }

    private void writeStyledRun(HtmlWriter writer, TextChunk chunk) {
        ElementStyle2 style = chunk.getFormat().getSpec().getStyle();
        // A style name is looked up only for USER_STYLE; for all other styles it stays null.
        String styleName = style == ElementStyle2.USER_STYLE ? chunk.getFormat().getSpec().getStyleName() : null;
        writer.openTag("w:r");
        writer.openTag("w:rPr");
        // Inline code only changes the font and adds no character style.
        if (style == ElementStyle2.INLINE_CODE) {
            writer.emptyTag("w:rFonts", "w:ascii", "Consolas", "w:hAnsi", "Consolas", "w:cs", "Consolas");
        }
        // These branches are exclusive, so a chunk gets at most one of a character style, a
        // vertical alignment or a strike. The rPr element is written even when it is empty.
        if (style == ElementStyle2.STRONG || style == ElementStyle2.EMPHASIS || style == ElementStyle2.SMALL || style == ElementStyle2.USER_STYLE) {
            writer.emptyTag("w:rStyle", "w:val", context.styleOf(style, styleName).getId());
        } else if (style == ElementStyle2.SUBSCRIPT) {
            writer.emptyTag("w:vertAlign", "w:val", "subscript");
        } else if (style == ElementStyle2.SUPERSCRIPT) {
            writer.emptyTag("w:vertAlign", "w:val", "superscript");
        } else if (style == ElementStyle2.DELETE) {
            writer.emptyTag("w:strike");
        }
        writer.openTag("/w:rPr");
        // xml:space="preserve" keeps leading and trailing spaces, which matter where one chunk
        // ends and the next begins.
        writer.openTag("w:t", "xml:space", "preserve").appendCdata(chunk.getText()).openTag("/w:t");
        writer.openTag("/w:r");
    }

    private void writeLinkRun(HtmlWriter writer, TextChunk chunk, boolean isAdditional) {
        // Same registry choice as DrawingWriter, so link and image relationships from one call
        // land in the same registry.
        RelationRegistry styles = isAdditional ? wordMaker.getContentTypesWriter() : wordMaker.getRelsWriter();
        new ReferenceWriter(context, styles, writer).writeReference(chunk);
    }

    private void writeFootnoteReference(HtmlWriter writer, AbstractValue decorator) {
        writer.openTag("w:r");
        writer.openTag("w:rPr");
        writer.emptyTag("w:rStyle", "w:val", wordMaker.renderText(ElementStyle2.FOOTNOTE_ITEM_N));
        writer.openTag("/w:rPr");
        // addFootnote registers the decorator's name and returns the id written here.
        writer.emptyTag("w:footnoteReference", "w:id", footnoteIds.addFootnote(decorator.getName()));
        writer.openTag("/w:r");
    }

    private void writeHighlightedRun(HtmlWriter writer, TextChunk chunk, boolean isAdditional) {
        writer.openTag("w:r");
        writer.openTag("w:rPr");
        writer.emptyTag("w:rStyle", "w:val", "ac");
        writer.openTag("/w:rPr");
        // The chunk text serves as the image source. If DrawingWriter finds no id or size, the run
        // keeps only its properties.
        imageWriter.writeImage(writer, chunk.getText(), isAdditional);
        writer.openTag("/w:r");
    }
}
