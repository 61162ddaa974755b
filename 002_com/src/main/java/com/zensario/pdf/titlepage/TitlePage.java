/*
 * Fills a title-page text template in two stages. init substitutes document fields and the content
 * stream's calendar once. draw substitutes page fields, meaning the page label and the nearest
 * part, chapter, appendix and heading titles, and then lays out and writes the text. draw places
 * the stream at the block origin, applies the style's padding, writes each wrapped line chunk by
 * chunk, and pads to a fixed height when one is set. It paints borders through RowPainter only
 * when the style has any. init must run before draw, because draw reads the template it prepares.
 */
package com.zensario.pdf.titlepage;

import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.block.RowMetrics;
import com.zensario.pdf.block.RowPainter;
import com.zensario.pdf.layout2.LayoutElement;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.layout2.TextChunk2;
import com.zensario.pdf.layout2.TextLine;
import com.zensario.pdf.layout2.TextLine2;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.OverrideStyle;
import com.zensario.pdf.syntax.appearance.TextObject;
import com.zensario.pdf.syntax.outline.OutlineItem;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.Borders;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

final class TitlePage extends LayoutBlock {

    /**
     * Maps each regex-quoted placeholder to the outline level whose title replaces it. The same
     * key with "}" turned into "_n}" takes that item's prefix instead, so \Q${chapter}\E also
     * yields \Q${chapter_n}\E.
     */
    private static Map fillPlaceholders = new HashMap<>();

    static {
        fillPlaceholders.put(Pattern.quote("${part}"), OutlineLevel.PART);
        fillPlaceholders.put(Pattern.quote("${chapter}"), OutlineLevel.CHAPTER);
        fillPlaceholders.put(Pattern.quote("${appendix}"), OutlineLevel.APPENDIX);
        fillPlaceholders.put(Pattern.quote("${heading}"), OutlineLevel.HEADING1);
    }

    private TextObject contentStream;

    private String template;

    private String renderedText;

    private float topMargin;

    private float bottomMargin;

    private float cursorY;

    /** {@inheritDoc} */
    @Override
    final void init() {
        template = getLayoutDef().getTemplate();
        // A null or empty template skips every substitution; renderTemplate later returns "" for a
        // null one.
        if (StringUtils.isNotEmpty(template)) {
            PdfDocument doc = getDocument();
            String value = doc.getTitle();
            if (StringUtils.isNotEmpty(value)) {
                // An empty title leaves ${title} in the text. The value is quoted for replaceAll,
                // so a '$' or '\' in it is taken literally.
                template = template.replaceAll(Pattern.quote("${title}"), Matcher.quoteReplacement(value));
            }
            value = doc.getKeywords();
            if (StringUtils.isNotEmpty(value)) {
                template = template.replaceAll(Pattern.quote("${author}"), Matcher.quoteReplacement(value));
            }
            value = doc.getAuthor();
            // From here on an empty value becomes "", so these placeholders are always removed. An
            // empty title or keywords value instead leaves its placeholder in the text.
            if (StringUtils.isEmpty(value)) {
                value = "";
            }
            template = template.replaceAll(Pattern.quote("${subtitle}"), Matcher.quoteReplacement(value));
            value = doc.getSubject();
            if (StringUtils.isEmpty(value)) {
                value = "";
            }
            template = template.replaceAll(Pattern.quote("${edition}"), Matcher.quoteReplacement(value));
            Calendar cal = doc.getContentStream().getCalendar();
            // The date fields use a fixed English locale and two-digit conversions for month, day,
            // hour and minute; March 5 gives month "03" and day "05".
            template = template.replaceAll(Pattern.quote("${year}"), String.format(Locale.ENGLISH, "%1$tY", cal));
            template = template.replaceAll(Pattern.quote("${month}"), String.format(Locale.ENGLISH, "%1$tm", cal));
            template = template.replaceAll(Pattern.quote("${day}"), String.format(Locale.ENGLISH, "%1$td", cal));
            template = template.replaceAll(Pattern.quote("${hour}"), String.format(Locale.ENGLISH, "%1$tH", cal));
            template = template.replaceAll(Pattern.quote("${minute}"), String.format(Locale.ENGLISH, "%1$tM", cal));
        }
    }

    /** {@inheritDoc} */
    @Override
    final void draw(Page b) {
        contentStream = b.getResourceEnd();
        contentStream.translate(0, 0);
        renderedText = renderTemplate(b);
        // The block's left and top are kept in these fields because getBottom and the line loop
        // position the stream from them.
        topMargin = getLeft();
        bottomMargin = getTop();
        cursorY = 0;
        OverrideStyle s = toTemplate();
        // This call must come after contentStream, topMargin and bottomMargin are set, since it
        // reads all three. It moves the stream to the block origin and sets cursorY to the block
        // width, which getLines then receives plus one.
        getBottom();
        RowMetrics rm = new RowMetrics();
        rm.setLeft(topMargin);
        rm.setFirst(b);
        rm.setFirstWidth(bottomMargin);
        float paddingTop = s.getPaddingTop();
        float paddingRight = s.getPaddingRight();
        float paddingBottom = s.getPaddingBottom();
        float paddingLeft = s.getPaddingLeft();
        if (paddingTop > 0 || paddingLeft > 0) {
            contentStream.translate(paddingLeft, -paddingTop);
        }
        // The offset before any text is kept so the height actually used can be measured after the
        // lines are written.
        float startLine = contentStream.getOffsetY();
        Paragraph x = new Paragraph(renderedText, s);
        List<TextLine> lines = x.getLines(cursorY + 1);
        int lineCount = lines.size();
        for (int l = 0; l < lineCount; l++) {
            TextLine line = lines.get(l);
            // The first line moves down by its getMaxX value and later lines by their baseline.
            // Every line restarts at the block's left plus the left padding, and after the last
            // line the stream moves by its getMinY.
            float offsetY = l == 0 ? line.getMaxX() : line.getBaseline();
            contentStream.moveVertical(-offsetY);
            contentStream.moveToX(topMargin + paddingLeft);
            writeLine(line);
            if (l == lineCount - 1) {
                contentStream.moveVertical(line.getMinY());
            }
        }
        if (hasHeight()) {
            float reqd = getHeight();
            // For example, a required height of 200 with text using 150 moves the stream down 50
            // more. Text already using 220 moves nothing, so the block never shrinks.
            float actual = startLine - contentStream.getOffsetY();
            float move = reqd - actual;
            if (move > 0) {
                contentStream.moveVertical(-move);
            }
        }
        if (paddingLeft > 0 || paddingBottom > 0) {
            contentStream.translate(-paddingLeft, -paddingBottom);
        }
        rm.setLast(b);
        // The metrics pair the same page at start and end with the stream offsets, and RowPainter
        // uses them to paint the borders.
        rm.setLastWidth(contentStream.getOffsetY());
        rm.setTop(cursorY + paddingLeft + paddingRight);
        Borders borders = s.getBorder();
        // Borders are painted only when they differ from Borders.DEFAULT, and the painter is
        // reversed before painting.
        if (borders != Borders.DEFAULT) {
            RowPainter painter = new RowPainter(getDocument().getLayout(), rm, borders);
            painter.reverse();
            painter.paint();
        }
    }

    private void getBottom() {
        cursorY = getWidth();
        contentStream.moveToX(topMargin);
        contentStream.moveToY(bottomMargin);
    }

    private void writeLine(TextLine line) {
        List<TextLine2> elts = line.getElements();
        for (TextLine2 elt : elts) {
            ComputedStyle s = elt.getStyle();
            for (LayoutElement item : (List<LayoutElement>) elt.getItems()) {
                // Only text chunks are shown, but every item, text or not, moves the pen right by
                // its width, so other elements still take room on the line.
                if (item instanceof TextChunk2) {
                    contentStream.showText(item.toString(), s);
                }
                contentStream.moveHorizontal(item.getWidth());
            }
        }
    }

    private String renderTemplate(Page b) {
        if (template == null) {
            return "";
        }
        String result = template;
        try {
            result = result.replaceAll(Pattern.quote("${p}"), b.getLabel());
            RenderContext ctx = getDocument().getAnnotations();
            for (Map.Entry e : (Set<Map.Entry>)fillPlaceholders.entrySet()) {
                OutlineItem item = ctx.getAnchor(b, (OutlineLevel)e.getValue());
                // When no appendix anchor is found, an appendix inside a part is tried instead.
                if (item == null && e.getValue() == OutlineLevel.APPENDIX) {
                    item = ctx.getAnchor(b, OutlineLevel.APPENDIX_IN_PART);
                }
                // A missing item clears both the title placeholder and its "_n" prefix placeholder
                // to "".
                String text = item != null ? item.getPlainTitle(true) : "";
                String label = item != null ? item.getPrefix() : "";
                result = result.replaceAll((String)e.getKey(), Matcher.quoteReplacement(text));
                result = result.replaceAll(((String)e.getKey()).replaceAll("}", "_n}"), label);
            }
            // The chapter subtitle and author placeholders are filled only when a chapter anchor
            // exists; otherwise they stay in the text.
            OutlineItem chapterItem = ctx.getAnchor(b, OutlineLevel.CHAPTER);
            if (chapterItem != null) {
                result = result.replaceAll(Pattern.quote("${chapter_subtitle}"), chapterItem.checkObjectNumber());
                result = result.replaceAll(Pattern.quote("${chapter_author}"), chapterItem.getUri());
            }
        } catch (Exception ex) {
            // Any exception is printed, and the text substituted so far is kept and returned.
            ex.printStackTrace();
        }
        // Angle brackets become numeric character references, so "a<b" turns into "a&#60;b" before
        // the text reaches Paragraph.
        return result.replaceAll("<", "&#60;").replaceAll(">", "&#62;");
    }

}
