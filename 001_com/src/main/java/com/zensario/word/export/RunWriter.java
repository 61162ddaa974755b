/*
 * Turns a string of inline HTML into WordprocessingML runs. Text is rewritten for PDF export and
 * parsed into styled chunks with the PDF style sheet. Each chunk is then dispatched on its
 * decoration to a writer for plain text, hyperlinks, footnote references, images, symbols or
 * labels. Hyperlinks go through a new HyperlinkWriter each time and images through the single
 * PictureWriter kept here. Footnote references add their content to the shared FootnotesPart.
 */
package com.zensario.word.export;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.render.HtmlRewriter;
import com.zensario.pdf.component.flag.FlagComponent;
import com.zensario.pdf.component.footnote.NumberedLabel;
import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.layout.HtmlTextParser;
import com.zensario.pdf.layout.TextChunk;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.value.EmptyValue;
import com.zensario.pdf.layout.decoration.Strong;
import com.zensario.pdf.value.NullValue;
import com.zensario.theme.StyleType;
import com.zensario.word.WordMaker;
import com.zensario.word.parts.DocumentRelationshipsPart;
import com.zensario.word.parts.FootnotesPart;
import com.zensario.word.writer.DocumentWriter;

import java.util.List;

public final class RunWriter {
    private WordMaker maker;
    private DocumentWriter docContext;

    private PictureWriter imageWriter;
    private FootnotesPart notes;

    public RunWriter(WordMaker maker, DocumentWriter docContext, FootnotesPart notes) {
        this.maker = maker;
        this.docContext = docContext;
        // One PictureWriter per RunWriter, so drawing ids and figure numbers keep counting across
        // every image written through it; getImageWriter exposes the same instance.
        this.imageWriter = new PictureWriter(maker);
        this.notes = notes;
    }

    public final PictureWriter getImageWriter() {
        return imageWriter;
    }

    public final void writeText(HtmlBuilder html, String text, StyleType defaultStyle) {
        // String.split drops trailing empty strings, so "a\nb\n" gives two lines with one w:br run
        // between them; every line is written as body text, never as footnote content.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; ++i) {
            if (i != 0) {
                html.openTag("w:r");
                html.emptyTag("w:br");
                html.openTag("/w:r");
            }
            writeSegments(html, lines[i], defaultStyle, false);
        }
    }

    public final void writeSegments(HtmlBuilder html, String text, StyleType defaultStyle, boolean forFootnote) {
        text = new HtmlRewriter(ExportType.PDF).rewrite(text);
        // The default style's lowercased name selects the base style the parser applies to
        // unstyled text.
        List<TextChunk> segments = new HtmlTextParser().parse(
                text,
                maker.getPdfStyleSheet().getStyle(defaultStyle.toString().toLowerCase()));
        for (TextChunk segment: segments) {
            AbstractValue deco;
            // Chunks without a decoration, or with a NullValue, are plain text; a decoration
            // matching none of these types writes nothing.
            if ((deco = segment.getDecoration()) == null ||
                    deco instanceof NullValue) {
                writeTextRun(html, segment);
            } else if (deco instanceof ExternalLink) {
                writeHyperlinkRun(html, segment, forFootnote);
            } else if (deco instanceof NumberedLabel) {
                writeFootnoteRef(html, deco);
            } else if (deco instanceof EmptyValue) {
                writeImageRun(html, segment, forFootnote);
            } else if (deco instanceof FlagComponent) {
                writeSymbolRun(html, segment);
            } else if (deco instanceof Strong) {
                writeLabelRun(html, segment);
            }
        }
    }

    // Internal methods

    private void writeTextRun(HtmlBuilder html, TextChunk segment) {
        StyleType type;
        String style;

        type = segment.getStyle().getThemeStyle().getType();
        style = null;
        if (type == StyleType.USER_STYLE) {
            style = segment.getStyle().getThemeStyle().getTypeName();
        }

        html.openTag("w:r");
        html.openTag("w:rPr");
        // The inline-style check runs first, so a type it accepts gets a character style; only
        // other subscript or superscript types get w:vertAlign, and the rest get an empty w:rPr.
        if (AppHelper.isInlineStyle(type)) {
            html.emptyTag("w:rStyle", "w:val", docContext.getStyle(type, style).getId());
        } else if (type == StyleType.SUBSCRIPT) {
               html.emptyTag("w:vertAlign", "w:val", "subscript");
        } else if (type == StyleType.SUPERSCRIPT) {
           html.emptyTag("w:vertAlign", "w:val", "superscript");
        }
        html.openTag("/w:rPr");
        // xml:space="preserve" keeps the chunk's leading and trailing spaces in Word.
        html.openTag("w:t", "xml:space", "preserve").cdata(segment.getText()).openTag("/w:t");
        html.openTag("/w:r");
    }

    private void writeSymbolRun(HtmlBuilder html, TextChunk segment) {
        String icon;
        String str;
        html.openTag("w:r");

        str = segment.getText();
        // A known icon code becomes a Wingdings symbol at size 24, which OOXML counts in
        // half-points; unknown text is written as a callout-styled run.
        icon = AppHelper.getIconCode(str);
        if (icon != null) {
            html.openTag("w:rPr");
            html.emptyTag("w:sz", "w:val", 24);
            html.emptyTag("w:szCs", "w:val", 24);
            html.openTag("/w:rPr");
            html.emptyTag("w:sym", "w:font", "Wingdings", "w:char", icon);
        } else {
            html.openTag("w:rPr");
            html.emptyTag("w:rStyle", "w:val", docContext.getStyle(StyleType.CALLOUT, null).getId());
            html.openTag("/w:rPr");
            html.openTag("w:t", "xml:space", "preserve").cdata(str).openTag("/w:t");
        }
        html.openTag("/w:r");
    }

    private void writeLabelRun(HtmlBuilder html, TextChunk segment) {
        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:rStyle", "w:val", docContext.getStyle(StyleType.LABEL, null).getId());
        html.openTag("/w:rPr");
        html.openTag("w:t", "xml:space", "preserve").cdata(segment.getText()).openTag("/w:t");
        html.openTag("/w:r");
    }

    private void writeHyperlinkRun(HtmlBuilder html, TextChunk segment, boolean forFootnote) {
        DocumentRelationshipsPart styles;
        // Links inside footnotes must be registered in the footnotes' relationships part so their
        // r:id resolves there.
        styles = forFootnote ? maker.getFootnoteRelationships() : maker.getDocumentRelationships();
        HyperlinkWriter link = new HyperlinkWriter(docContext, styles, html);
        link.writeLink(segment);
    }

    private void writeFootnoteRef(HtmlBuilder html, AbstractValue deco) {
        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:rStyle", "w:val", maker.renderText(StyleType.FOOTNOTE_ITEM_N));
        html.openTag("/w:rPr");
        // Each call adds the decoration's content as a new footnote and references the id that
        // FootnotesPart returns.
        html.emptyTag("w:footnoteReference", "w:id", notes.addFootnote(deco.getContent()));
        html.openTag("/w:r");
    }

    private void writeImageRun(HtmlBuilder html, TextChunk segment, boolean forFootnote) {
        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:rStyle", "w:val", "ac");
        html.openTag("/w:rPr");
        // If the image is skipped, the run keeps only its properties and shows nothing.
        imageWriter.writeImage(html, segment.getText(), forFootnote);
        html.openTag("/w:r");
    }

}
