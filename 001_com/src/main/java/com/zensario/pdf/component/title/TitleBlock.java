/*
 * Renders a title block whose text is a template filled in for each page. init runs once, splicing
 * the builder's title into "$${title}", applying the header template and keeping the result as a
 * HeadingFormat. render expands ${p}, the outline placeholders and their _n forms from entries
 * found on the page, and wraps the text at the component width. It then writes each piece with
 * padding, rise and justification spacing, stretches the block to the component height and paints
 * any border around the recorded box.
 */
package com.zensario.pdf.component.title;

import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.base.tool.text.TextTemplate;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.component.block.BorderPainter;
import com.zensario.pdf.component.block.BoxMetrics;
import com.zensario.pdf.layout.Line;
import com.zensario.pdf.layout.LinePiece;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.layout.Segment;
import com.zensario.pdf.layout.Spacer;
import com.zensario.pdf.layout.TextPiece;
import com.zensario.pdf.style.DerivedStyle;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.content.TextStream;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.interactive.OutlineItem;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.theme.Border;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

final class TitleBlock extends PageLayoutComponent {
    private float xPosition;
    private float yPosition;
    private float indent;
    private String text;
    private HeadingFormat titleTemplate;
    private TextStream canvas;

    /**
     * Maps each quoted placeholder to the outline level whose entry fills it; HashMap order is
     * unspecified, so the placeholders are replaced in no fixed order.
     */
    private static Map<String, OutlineLevel> placeholderTypes;

    /**
     * Quoted once so that "$", "{" and "}" match literally when used as replaceAll patterns.
     */
    private static final String prefixPattern = Pattern.quote("${prefix}");
    private static final String postfixPattern = Pattern.quote("${postfix}");

    static {
        placeholderTypes = new HashMap<>();
        placeholderTypes.put(Pattern.quote("${part}"), OutlineLevel.PART);
        placeholderTypes.put(Pattern.quote("${chapter}"), OutlineLevel.CHAPTER);
        placeholderTypes.put(Pattern.quote("${appendix}"), OutlineLevel.APPENDIX);
        placeholderTypes.put(Pattern.quote("${heading}"), OutlineLevel.HEADING1);
    }

    /**
     * Leaves titleTemplate null when the layout item's content is blank, and render then draws an
     * empty string.
     */
    @Override
    final void init() {
        String source;

        if (StringUtils.isNotBlank(source = getLayoutItem().getContent())) {
            PdfDocumentBuilder builder = getPage();
            String title;

            if (StringUtils.isNotBlank(title = builder.getFont().getLineBreaks())) {
                // Angle brackets are escaped and newlines dropped before splicing;
                // quoteReplacement keeps any "$" or "\" in the title literal.
                title = PdfUtils.escapeAngleBrackets(title).replaceAll("\n", "");
                source = source.replaceAll(Pattern.quote("$${title}"), Matcher.quoteReplacement(title));
            }

            TextTemplate header;

            if ((header = builder.getHeader()) != null) {
                String resolved;

                if ((resolved = header.resolve(source)) != null) {
                    source = resolved;
                }
            }
            titleTemplate = new HeadingFormat(source);
        }
    }

    @Override
    final void render(final Page page) {
        canvas = page.getFontState();
        canvas.moveBy(0, 0);
        text = expandPlaceholders(page);
        xPosition = getLeft();
        yPosition = getTop();
        // indent is zero while buildStyle runs and only afterwards holds the width, which becomes
        // the wrap width: a width of 200 wraps lines at 201.
        indent = 0;
        DerivedStyle style = buildStyle();
        indent = getWidth();
        canvas.setLineX(xPosition);
        canvas.setLineY(yPosition);
        BoxMetrics box = new BoxMetrics();
        box.setLeftIndent(xPosition);
        box.setFirstBox(page);
        box.setRightIndent(yPosition);
        float paddingTop = style.getPaddingTop();
        float paddingRight = style.getPaddingRight();
        float paddingBottom = style.getPaddingBottom();
        float paddingLeft = style.getPaddingLeft();

        // Top and left padding shift the cursor inward together; when both are zero no move is
        // written.
        if (paddingTop > 0 || paddingLeft > 0) {
            canvas.moveBy(paddingLeft, -paddingTop);
        }
        float startY = canvas.getLineY();
        Paragraph paragraph = new Paragraph(text, style);
        List<Line> lineSet = paragraph.getLines(indent + 1);
        int lineCount = lineSet.size();

        for (int i = 0; i < lineCount; i++) {
            Line line = lineSet.get(i);
            // The first line advances by getMaxX and every later line by its height; x goes back
            // to the padded left edge on each line.
            float advance = ((i == 0) ? line.getMaxX() : line.getHeight());

            canvas.moveY(-advance);
            canvas.setLineX(xPosition + paddingLeft);

            for (Segment segment : line.getSegments()) {
                ResolvedStyle segmentStyle = segment.getStyle();

                // A segment's rise applies to all of its pieces and is reset to zero after them,
                // so it never carries into the next segment.
                if (segmentStyle.hasVerticalAlign()) {
                    float rise = segmentStyle.getVerticalAlign();

                    canvas.setRise(rise);
                }

                for (LinePiece piece : segment.getPieces()) {
                    if (piece instanceof TextPiece) {
                        // justified lines get their extra spacing as character spacing
                        if (line.hasExtraSpacing() && !(piece instanceof Spacer)) {
                            canvas.writeOperator("%.2f Tc", new Object[]{line.getWordSpacing()});
                        }
                        canvas.showText(piece.toString(), segmentStyle);

                        // Resetting to 0 Tc straight after each piece keeps the spacing from
                        // reaching spacer gaps or the next line.
                        if (line.hasExtraSpacing() && !(piece instanceof Spacer)) {
                            canvas.writeOperator("0 Tc", new Object[0]);
                        }
                    }
                    // Every piece, drawn or not, advances x by its width, so non-text pieces leave
                    // their space empty.
                    canvas.moveX(piece.getAdvance());
                }

                if (segmentStyle.hasVerticalAlign()) {
                    canvas.setRise(0);
                }
            }

            if (i == lineCount - 1) {
                canvas.moveY(line.getMinY());
            }
        }

        // stretch the block down to the box height when the text came out shorter
        if (hasHeight()) {
            float lineHeight = getHeight();
            float height = startY - canvas.getLineY();
            // Example: a component height of 40 with text spanning 30 moves the cursor down 10
            // more; text spanning 50 gives a negative diff and no move.
            float diff = lineHeight - height;

            if (diff > 0) {
                canvas.moveY(-diff);
            }
        }

        if (paddingLeft > 0 || paddingBottom > 0) {
            canvas.moveBy(-paddingLeft, -paddingBottom);
        }
        box.setLastBox(page);
        box.setBottomOffset(canvas.getLineY());
        box.setTopOffset(indent + paddingLeft + paddingRight);
        Border border;

        // Borders equal to Border.DEFAULT draw nothing; otherwise the painter is marked continued
        // before it paints.
        if ((border = style.getBorders()) != Border.DEFAULT) {
            BorderPainter painter = new BorderPainter(getPage().getPageLayout(), box, border);

            painter.markContinued();
            painter.paint();
        }
    }

    /**
     * Returns empty text when init found no content; otherwise it replaces the placeholders in
     * place and converts the result to HTML with SuperscriptFormatter.
     */
    private String expandPlaceholders(final Page page) {
        if (titleTemplate == null) {
            return "";
        }
        String text = titleTemplate.getTemplate();
        String prefix = titleTemplate.getPrefix();
        String postfix = titleTemplate.getPostfix();

        try {
            text = text.replaceAll(Pattern.quote("${p}"), page.getLabel());
            ElementWriter components = getPage().getComponentWriter();

            for (Map.Entry<String, OutlineLevel> entry : placeholderTypes.entrySet()) {
                OutlineLevel type = entry.getValue();
                OutlineItem item = components.findEntry(page, type);

                // When no appendix entry is found on the page, an appendix nested in a part is
                // tried instead.
                if (item == null) {
                    if (type == OutlineLevel.APPENDIX) {
                        item = components.findEntry(page, OutlineLevel.APPENDIX_IN_PART);
                    }
                }
                // The plain placeholder receives the entry's title and the _n form its number; a
                // missing entry turns both into empty strings.
                String number = ((item != null) ? item.getTitle() : "");
                String label = ((item != null) ? item.getNumber() : "");

                // each placeholder also has a "_n" variant, e.g. ${chapter_n}
                text = text.replaceAll(entry.getKey(), Matcher.quoteReplacement(number));
                // Turns the quoted "\Q${chapter}\E" into "\Q${chapter_n}\E" by rewriting its
                // closing brace.
                text = text.replaceAll(entry.getKey().replaceAll("}", "_n}"), label);

                // Prefix and postfix are handled once, in the heading pass, and become empty when
                // the page has no heading entry, so they never surround a missing heading.
                if (type == OutlineLevel.HEADING1) {
                    if (prefix != null) {
                        text = text.replaceAll(prefixPattern, ((item == null) ? "" : prefix));
                    }

                    if (postfix != null) {
                        text = text.replaceAll(postfixPattern, ((item == null) ? "" : postfix));
                    }
                }
            }
            OutlineItem item;

            // Subtitle and author come from the chapter entry's prefix and comment; with no
            // chapter on the page these placeholders stay as written.
            if ((item = components.findEntry(page, OutlineLevel.CHAPTER)) != null) {
                text = text.replaceAll(Pattern.quote("${chapter_subtitle}"), item.getPrefix());
                text = text.replaceAll(Pattern.quote("${chapter_author}"), item.getComment());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SuperscriptFormatter formatter = new SuperscriptFormatter(text);

        return formatter.getHtml();
    }
}
