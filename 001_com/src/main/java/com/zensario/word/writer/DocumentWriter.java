package com.zensario.word.writer;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.pdf.component.table.Table;
import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.theme.StyleType;
import com.zensario.word.WordMaker;
import com.zensario.word.export.TableWriter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * The body of a Word document (word/document.xml) as the element renderers add to it. Every
 * paragraph gets the Word style of its style type (or of a user style name), and the inline HTML of
 * the content becomes runs: bold, italic, underline, superscript, subscript, code and line breaks
 * are kept, other markup is dropped.
 */
public class DocumentWriter {

    private static final String NAMESPACE = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z0-9]+)[^>]*?(/?)>");

    /** Left indent of one level, in twentieths of a point. */
    private static final int INDENT = 360;

    private final Book book;
    private final HtmlBuilder body = new HtmlBuilder();
    private final Map<String, WordStyle> styles = new LinkedHashMap<String, WordStyle>();
    private final Deque<Integer> openBookmarks = new ArrayDeque<Integer>();
    private final int[] listCounters = new int[4];
    private int bookmarkCount;
    private WordMaker maker;
    private int tableCount;

    public DocumentWriter(Book book) {
        this.book = book;
    }

    /**
     * The body of the document that maker makes; its tables are written through it.
     */
    public DocumentWriter(WordMaker maker) {
        this(maker.getBook());
        this.maker = maker;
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
        paragraph(getStyle(type), null, html, indented ? 1 : 0);
    }

    public final void addText(StyleType type, String html, boolean indented) {
        addParagraph(type, html, indented);
    }

    public final void addStyledParagraph(StyleType type, String styleName, String html) {
        paragraph(styleNamed(styleName), null, html, 0);
    }

    public final void addUserStyleParagraph(StyleType type, String styleName, String html, boolean indented) {
        paragraph(styleNamed(styleName), null, html, indented ? 1 : 0);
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
                paragraph(style, null, part, indented ? 1 : 0);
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
            run(body, lines[i], false, false, false, null, true);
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
        paragraph(getStyle(type), null, prefix + StringUtils.defaultString(caption), 0);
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
            paragraph(getStyle(type), first ? marker : null, line, depth);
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
        writeRuns(body, StringUtils.defaultString(html));
        body.openTag("/w:p");
    }

    /**
     * A table with the columns laid out as options say; the cells' text goes through this
     * writer. Word tables take the full text width, indented or not.
     */
    public final void addTable(Table table, ColumnWidths options, boolean indented) {
        new TableWriter(maker).writeTable(body, table, options, tableCount++ == 0);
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
     * The whole word/document.xml.
     */
    public final String toXml() {
        HtmlBuilder document = new HtmlBuilder();
        document.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        document.openTag("w:document", "xmlns:w", NAMESPACE, "xmlns:r",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        document.openTag("w:body");
        document.appendRaw(body.toString());
        document.openTag("w:sectPr");
        document.emptyTag("w:pgSz", "w:w", 11906, "w:h", 16838);
        document.emptyTag("w:pgMar", "w:top", 1440, "w:right", 1440, "w:bottom", 1440, "w:left", 1440,
                "w:header", 720, "w:footer", 720, "w:gutter", 0);
        document.openTag("/w:sectPr");
        document.openTag("/w:body");
        document.openTag("/w:document");
        return document.toString();
    }

    private void paragraph(WordStyle style, String marker, String html, int level) {
        startParagraph(style, level);
        if (marker != null) {
            run(body, marker, false, false, false, null, false);
        }
        writeRuns(body, StringUtils.defaultString(html));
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

    /**
     * Writes inline HTML as runs into out.
     */
    public final void writeRuns(HtmlBuilder out, String html) {
        int bold = 0;
        int italic = 0;
        int underline = 0;
        int code = 0;
        String vertical = null;
        Matcher m = TAG.matcher(html);
        int last = 0;
        while (m.find(last)) {
            text(out, html.substring(last, m.start()), bold > 0, italic > 0, underline > 0, code > 0, vertical);
            last = m.end();
            boolean closing = !m.group(1).isEmpty();
            int step = closing ? -1 : (m.group(3).isEmpty() ? 1 : 0);
            String tag = m.group(2).toLowerCase();
            int citeEnd;
            if (tag.equals("cite") && !closing && (citeEnd = html.indexOf("</cite>", last)) != -1) {
                // A footnote is written as <cite><span>text</span></cite>.
                String note = html.substring(last, citeEnd).replaceAll("(?i)</?span[^>]*>", "");
                String id = footnote(note);
                if (id == null) {
                    writeRuns(out, note);
                } else {
                    out.openTag("w:r").openTag("w:rPr").emptyTag("w:rStyle", "w:val", "footnote_item_n")
                            .emptyTag("w:vertAlign", "w:val", "superscript").openTag("/w:rPr")
                            .emptyTag("w:footnoteReference", "w:id", id).openTag("/w:r");
                }
                last = citeEnd + "</cite>".length();
            } else if (tag.equals("b") || tag.equals("strong")) {
                bold = Math.max(0, bold + step);
            } else if (tag.equals("i") || tag.equals("em") || tag.equals("cite") || tag.equals("dfn")) {
                italic = Math.max(0, italic + step);
            } else if (tag.equals("u") || tag.equals("ins")) {
                underline = Math.max(0, underline + step);
            } else if (tag.equals("code") || tag.equals("kbd") || tag.equals("samp") || tag.equals("var")) {
                code = Math.max(0, code + step);
            } else if (tag.equals("sup") || tag.equals("sub")) {
                vertical = closing ? null : (tag.equals("sup") ? "superscript" : "subscript");
            } else if (tag.equals("br") && !closing) {
                out.openTag("w:r").emptyTag("w:br").openTag("/w:r");
            }
        }
        text(out, html.substring(last), bold > 0, italic > 0, underline > 0, code > 0, vertical);
    }

    /**
     * The id of a new footnote holding the given text, or null when the document has no footnotes,
     * in which case the text stays in place.
     */
    protected String footnote(String html) {
        return null;
    }

    private static void text(HtmlBuilder out, String html, boolean bold, boolean italic, boolean underline, boolean code,
            String vertical) {
        String text = StringEscapeUtils.unescapeHtml4(html).replaceAll("[\r\n\t]+", " ");
        if (!text.isEmpty()) {
            run(out, text, bold, italic, underline, vertical, code);
        }
    }

    private static void run(HtmlBuilder body, String text, boolean bold, boolean italic, boolean underline,
            String vertical, boolean code) {
        body.openTag("w:r");
        if (bold || italic || underline || vertical != null || code) {
            body.openTag("w:rPr");
            if (code) {
                body.emptyTag("w:rFonts", "w:ascii", "Courier New", "w:hAnsi", "Courier New");
            }
            if (bold) {
                body.emptyTag("w:b");
            }
            if (italic) {
                body.emptyTag("w:i");
            }
            if (underline) {
                body.emptyTag("w:u", "w:val", "single");
            }
            if (vertical != null) {
                body.emptyTag("w:vertAlign", "w:val", vertical);
            }
            body.openTag("/w:rPr");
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
