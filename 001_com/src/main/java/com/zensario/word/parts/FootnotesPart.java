/*
 * Collects footnote bodies during export and writes them as word/footnotes.xml. addFootnote strips
 * the leading marker from each body and returns its 1-based ID. writeBody later emits two
 * separator footnotes with IDs -1 and 0, then one w:footnote per stored body, reusing the same
 * 1-based numbering so the returned IDs match. Paragraph and run style names come from the
 * WordMaker, and each body's runs are written by the RunWriter, which must be set through
 * setParagraphWriter before the part is written.
 */
package com.zensario.word.parts;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.StyleType;
import com.zensario.word.WordMaker;
import com.zensario.word.export.RunWriter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Manages word/footnotes.xml — footnote registry and XML writing.
 *
 * Footnote content is written through {@link RunWriter}.
 * Note content drops everything up to and including the first space.
 */
public final class FootnotesPart extends WordPart {
    private WordMaker wordMaker;
    private RunWriter paragraphWriter;
    /**
     * Stored in call order; a body's index plus one is its footnote ID.
     */
    private List<String> footnotes = new ArrayList<>();

    public FootnotesPart(WordMaker wordMaker) {
        super("w:footnotes", "word/footnotes.xml");
        this.wordMaker = wordMaker;
    }

    public final void setParagraphWriter(RunWriter paragraphWriter) {
        this.paragraphWriter = paragraphWriter;
    }

    /**
     * Queues a footnote for later export, dropping any leading marker text
     * up to and including the first space.
     *
     * @param footnoteHtml footnote body HTML
     * @return the Word footnote reference ID associated with the saved note
     */
    public final String addFootnote(String footnoteHtml) {
        // Null or blank input skips stripping but is still stored and still takes an ID. Example:
        // "3 See chapter two" becomes "See chapter two", while a body with no space is kept whole.
        if (StringUtils.isNotBlank(footnoteHtml)) {
            // Strip the footnote marker prefix up to the first space
            int separator = footnoteHtml.indexOf(" ");
            if (separator != -1) {
                footnoteHtml = footnoteHtml.substring(separator + 1);
            }
        }

        footnotes.add(footnoteHtml);
        // The size after adding is the new note's 1-based position, so the first note gets "1" and
        // the second "2".
        return Integer.toString(footnotes.size());
    }

    @Override
    protected final void writeNamespaces() {
        addAttribute("xmlns:wpc", "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
        addAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        addAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
        addAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        addAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
        addAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
        addAttribute("xmlns:wp14", "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing");
        addAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        addAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
        addAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        addAttribute("xmlns:w14", "http://schemas.microsoft.com/office/word/2010/wordml");
        addAttribute("xmlns:wpg", "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
        addAttribute("xmlns:wpi", "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
        addAttribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
        addAttribute("xmlns:wps", "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
        addAttribute("mc:Ignorable", "w14 wp14");
    }

    @Override
    protected final void writeBody(HtmlBuilder html) {
        writeSeparator(html, "separator");
        writeSeparator(html, "continuationSeparator");

        // idx + 1 reproduces the ID that addFootnote returned; IDs -1 and 0 are already taken by
        // the separators.
        for (int idx = 0; idx < footnotes.size(); ++idx) {
            String footnote = footnotes.get(idx);
            html.openTag("w:footnote", "w:id", idx + 1);
            html.openTag("w:p");
            html.openTag("w:pPr");
            html.emptyTag("w:pStyle", "w:val", wordMaker.renderText(StyleType.FOOTNOTE_ITEM));
            html.openTag("/w:pPr");
            html.openTag("w:r");
            html.openTag("w:rPr");
            html.emptyTag("w:rStyle", "w:val", wordMaker.renderText(StyleType.FOOTNOTE_ITEM_N));
            html.openTag("/w:rPr");
            // The reference mark sits in its own run with a run style distinct from the paragraph
            // style. The next run holds a literal space, and xml:space preserve keeps that space
            // from being dropped.
            html.emptyTag("w:footnoteRef");
            html.openTag("/w:r");
            html.openTag("w:r");
            html.openTag("w:t", "xml:space", "preserve").appendText(" ").openTag("/w:t");
            html.openTag("/w:r");
            // Uses paragraphWriter without a null check, so setParagraphWriter must have been
            // called before writing.
            paragraphWriter.writeSegments(html, footnote, StyleType.NORMAL, true);
            html.openTag("/w:p");
            html.openTag("/w:footnote");
        }
    }

    private static void writeSeparator(HtmlBuilder html, String type) {
        html.openTag("w:footnote",
                "w:type", type,
                "w:id", type.equals("separator") ? -1 : 0);
        html.openTag("w:p");
        html.openTag("w:pPr");
        html.emptyTag("w:spacing", "w:after", "0", "w:line", "240", "w:lineRule", "auto");
        html.openTag("/w:pPr");
        html.openTag("w:r");
        html.emptyTag("w:" + type);
        html.openTag("/w:r");
        html.openTag("/w:p");
        html.openTag("/w:footnote");
    }
}
