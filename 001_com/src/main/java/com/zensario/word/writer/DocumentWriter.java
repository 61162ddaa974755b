package com.zensario.word.writer;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.pdf.component.table.Table;
import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.theme.StyleType;
import com.zensario.word.WordMaker;
import com.zensario.word.export.BookHeaderWriter;
import com.zensario.word.export.RunWriter;
import com.zensario.word.export.TableWriter;
import com.zensario.word.export.TocWriter;
import com.zensario.word.parts.FootnotesPart;
import com.zensario.word.parts.SectionProperties;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * The body of a Word document (word/document.xml) as the element renderers add to it. Every
 * paragraph gets the Word style of its style type (or of a user style name); the inline HTML of
 * the content becomes runs through the RunWriter (text, links, footnotes, pictures).
 */
public class DocumentWriter {

    /** Left indent of one level, in twentieths of a point. */
    private static final int INDENT = 360;

    private final Book book;
    private final HtmlBuilder body = new HtmlBuilder();
    private final Map<String, WordStyle> styles = new LinkedHashMap<String, WordStyle>();
    private final Deque<Integer> openBookmarks = new ArrayDeque<Integer>();
    private final int[] listCounters = new int[4];
    private int bookmarkCount;
    private final WordMaker maker;
    private final RunWriter runs;
    private int tableCount;

    /**
     * The body of the document that maker makes; its tables are written through it, and its
     * footnotes go to footnotes.
     */
    public DocumentWriter(WordMaker maker, FootnotesPart footnotes) {
        this.book = maker.getBook();
        this.maker = maker;
        this.runs = new RunWriter(maker, this, footnotes);
    }

    public final RunWriter getRunWriter() {
        return runs;
    }

    public Locale getLocale() {
        return book.getLocale();
    }

    /**
     * The Word style of a style type; its id is the lower-case type name, e.g. "heading1".
     */
    public final WordStyle getStyle(StyleType type) {
        return styleNamed(type.toString().toLowerCase());
    }

    /**
     * The Word style of a user style name, or of the style type when name is null.
     */
    public final WordStyle getStyle(StyleType type, String name) {
        return name == null ? getStyle(type) : styleNamed(name);
    }

    /**
     * The table style; the first table of a document uses the same style as the others.
     */
    public final WordStyle styleFor(StyleType type, boolean first) {
        return getStyle(type);
    }

    private WordStyle styleNamed(String name) {
        WordStyle style = styles.get(name);
        if (style == null) {
            style = new WordStyle(name);
            styles.put(name, style);
        }
        return style;
    }

    public final void addParagraph(StyleType type, String html, boolean indented) {
        paragraph(type, getStyle(type), null, html, indented ? 1 : 0);
    }

    public final void addText(StyleType type, String html, boolean indented) {
        addParagraph(type, html, indented);
    }

    public final void addStyledParagraph(StyleType type, String styleName, String html) {
        paragraph(type, styleNamed(styleName), null, html, 0);
    }

    public final void addUserStyleParagraph(StyleType type, String styleName, String html, boolean indented) {
        paragraph(type, styleNamed(styleName), null, html, indented ? 1 : 0);
    }

    /**
     * A block whose content may hold several paragraphs; each becomes a paragraph of the block's
     * style.
     */
    public final void addStyledBlock(StyleType type, String styleName, String html, boolean indented) {
        WordStyle style = styleName == null ? getStyle(type) : styleNamed(styleName);
        String[] parts = StringUtils.defaultString(html).split("(?i)</p>|<br\\s*/?>\\s*<br\\s*/?>");
        for (String part : parts) {
            if (StringUtils.isNotBlank(stripTags(part)) || parts.length == 1) {
                paragraph(type, style, null, part, indented ? 1 : 0);
            }
        }
    }

    public final void addBlock(StyleType type, String styleName, String html, boolean indented) {
        addStyledBlock(type, styleName, html, indented);
    }

    /**
     * Text whose line breaks and spaces are kept, one paragraph for the whole block.
     */
    public final void addPreformatted(StyleType type, String styleName, String text, boolean indented) {
        WordStyle style = styleName == null ? getStyle(type) : styleNamed(styleName);
        String plain = StringEscapeUtils.unescapeHtml4(stripTags(StringUtils.defaultString(text)
                .replaceAll("(?i)<br\\s*/?>", "\n")));
        startParagraph(style, indented ? 1 : 0);
        String[] lines = plain.split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                body.openTag("w:r").emptyTag("w:br").openTag("/w:r");
            }
            run(body, lines[i], true);
        }
        body.openTag("/w:p");
    }

    public final void addCodeBlock(StyleType type, String styleName, String code, boolean indented) {
        addPreformatted(type, styleName, code, indented);
    }

    /**
     * A caption: the caption label (e.g. "Table 2.") followed by its text.
     */
    public final void addCaption(StyleType type, String chapterLabel, String label, String caption) {
        String prefix = StringUtils.isNotBlank(label) ? StringEscapeUtils.escapeHtml4(label.trim()) + " " : "";
        paragraph(type, getStyle(type), null, prefix + StringUtils.defaultString(caption), 0);
    }

    /**
     * The lines of one list item at a level (1 to 3). Ordered styles are numbered by a counter per
     * level, which renumbered restarts; unordered styles get a bullet.
     */
    public final void addList(List<String> lines, int level, StyleType type, boolean renumbered) {
        int depth = Math.max(1, Math.min(3, level));
        if (renumbered) {
            for (int i = depth; i < listCounters.length; i++) {
                listCounters[i] = 0;
            }
        }
        for (int i = depth + 1; i < listCounters.length; i++) {
            listCounters[i] = 0;
        }
        String marker;
        if (type.toString().startsWith("ORDERED_LIST")) {
            marker = ++listCounters[depth] + ". ";
        } else {
            marker = "\u2022 ";
        }
        boolean first = true;
        for (String line : lines) {
            paragraph(type, getStyle(type), first ? marker : null, line, depth);
            first = false;
        }
    }

    /**
     * A paragraph of a list's text outside its items, e.g. of a table cell, aligned as align says
     * (left, right, center or justify; null keeps the style's alignment).
     */
    public final void addListHeader(StyleType type, String styleName, String html, String number, String align,
            boolean indented) {
        WordStyle style = styleName == null ? getStyle(type) : styleNamed(styleName);
        startParagraph(style, indented ? 1 : 0, align);
        runs.writeText(body, StringUtils.defaultString(html), type);
        body.openTag("/w:p");
    }

    /**
     * A table with the columns laid out as options say; the cells' text goes through this
     * writer. Word tables take the full text width, indented or not.
     */
    public final void addTable(Table table, ColumnWidths options, boolean indented) {
        new TableWriter(maker).writeTable(body, table, options, tableCount++ == 0);
    }

    /**
     * A picture (an upload id or an address) in a paragraph of its own; align (left or right)
     * floats it, null keeps it in line.
     */
    public final void addImage(StyleType type, String src, String align) {
        startParagraph(getStyle(type), 0);
        body.openTag("w:r");
        runs.getImageWriter().writeImage(body, src, 0, 0, align, false);
        body.openTag("/w:r");
        body.openTag("/w:p");
    }

    /**
     * A title paragraph with the bookmark that the table of contents links to ("_Ref" and id).
     */
    public final void addTitle(StyleType type, String html, String id) {
        startParagraph(getStyle(type), 0);
        startParagraph(body, "_Ref" + id);
        runs.writeText(body, html, type);
        endParagraph(body);
        body.openTag("/w:p");
    }

    /**
     * The title page of the book.
     */
    public final void addTitlePage() {
        new BookHeaderWriter(this, book).writeTitlePage(body);
    }

    /**
     * The table of contents that chapter stands for.
     */
    public final void addToc(Chapter chapter) {
        new TocWriter(this, chapter).writeToc(body);
    }

    public final void addEmptyParagraph() {
        body.emptyTag("w:p");
    }

    public final void addEmptyLine() {
        addEmptyParagraph();
    }

    public final void addPageBreak() {
        body.openTag("w:p").openTag("w:r").emptyTag("w:br", "w:type", "page").openTag("/w:r").openTag("/w:p");
    }

    public final void addClearFloat() {
        body.openTag("w:p").openTag("w:r").emptyTag("w:br", "w:clear", "all").openTag("/w:r").openTag("/w:p");
    }

    /**
     * Opens a bookmark with the given name inside a paragraph that the caller writes to out.
     */
    public final void startParagraph(HtmlBuilder out, String marker) {
        int id = ++bookmarkCount;
        openBookmarks.push(id);
        out.emptyTag("w:bookmarkStart", "w:id", id, "w:name", marker);
    }

    /**
     * Closes the bookmark opened last by startParagraph.
     */
    public final void endParagraph(HtmlBuilder out) {
        out.emptyTag("w:bookmarkEnd", "w:id", openBookmarks.pop());
    }

    /**
     * The body element of word/document.xml: the content, then the properties of its section.
     */
    public final void writeBody(HtmlBuilder out) {
        out.openTag("w:body");
        out.appendRaw(body.toString());
        new SectionProperties().writeTo(out);
        out.openTag("/w:body");
    }

    private void paragraph(StyleType type, WordStyle style, String marker, String html, int level) {
        startParagraph(style, level);
        if (marker != null) {
            run(body, marker, false);
        }
        runs.writeText(body, StringUtils.defaultString(html), type);
        body.openTag("/w:p");
    }

    private void startParagraph(WordStyle style, int level) {
        startParagraph(style, level, null);
    }

    private void startParagraph(WordStyle style, int level, String align) {
        body.openTag("w:p");
        body.openTag("w:pPr");
        body.emptyTag("w:pStyle", "w:val", style.getId());
        if (level > 0) {
            body.emptyTag("w:ind", "w:left", level * INDENT);
        }
        if (align != null) {
            body.emptyTag("w:jc", "w:val", "justify".equals(align) ? "both" : align);
        }
        body.openTag("/w:pPr");
    }

    private static void run(HtmlBuilder body, String text, boolean code) {
        body.openTag("w:r");
        if (code) {
            body.openTag("w:rPr").emptyTag("w:rFonts", "w:ascii", "Courier New", "w:hAnsi", "Courier New").openTag("/w:rPr");
        }
        body.openTag("w:t", "xml:space", "preserve").appendRaw(StringEscapeUtils.escapeXml10(text)).openTag("/w:t");
        body.openTag("/w:r");
    }

    private static String stripTags(String html) {
        return html.replaceAll("<[^>]*>", "");
    }

    /**
     * A paragraph style of the document.
     */
    public static final class WordStyle {

        private final String id;

        public WordStyle(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getStyleId() {
            return id;
        }

        // The name other callers use for getId.
        public String blockTypes() {
            return id;
        }
    }
}
