/*
 * Renders a code block with an optional caption for HTML, PDF and Word output. applyMarginStyle
 * parses the element content into the caption and code fields, which every output path then reads,
 * so it has to run before the HTML methods; the PDF and Word paths call it themselves.
 * Highlighting, when the element has a language, and line numbering are applied per path, and a
 * caption in a main chapter or appendix is prefixed with the theme's numbering signature.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.code.Highlighter;
import com.zensario.base.tool.code.Language;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.text.CaptionComponent;
import com.zensario.pdf.special.BlockKind;
import com.zensario.pdf.component.text.CodeComponent;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders an element as a code block.
 *
 */
public class CodeBlockRenderer extends ElementRenderer {

    // Members
    private Logger logger = Logger.getLogger(CodeBlockRenderer.class.getName());

    // Fields
    private ExportType exportType;
    /**
     * Text between "$r_title(" and the first ")\n" of the content; null when the content has no
     * such header.
     */
    private String caption;
    /**
     * Content after the caption header, trimmed, or the whole content when there is no header;
     * getComponents replaces it with its highlighted and numbered form.
     */
    private String code;

    /**
     * Create code block renderer.
     */
    public CodeBlockRenderer() {
        super("div");
    }

    // ElementRenderer
    @Override
    protected final void applyMarginStyle(ExportType et, ChapterElement ele) {
        super.applyMarginStyle(et, ele);

        // Apply field for export type
        this.exportType = et;

        // Parse the code
        String s = ele.getContent();
        // For "$r_title(Listing 1)\nint x;" the index of ")\n" is 18, so the caption becomes
        // "Listing 1" after dropping the nine prefix characters and the code becomes "int x;".
        // Without ")\n" the caption stays unset, and the fallback below assigns the whole content
        // to code only while code is still null.
        if (s != null && s.startsWith("$r_title(")) {
            int index = s.indexOf(")\n");
            if (index > 0) {
                caption = s.substring(0, index);
                caption = caption.substring(9);
                code = s.substring(index + 2).trim();
            }
        }

        // If no caption, use the string
        if (code == null) code = s;
    }

    // Protected
    @Override
    protected final void appendContent(ChapterElement ele, HtmlBuilder html) {
        // The pre block from appendBody, preceded by the caption, is the whole content.
        appendBody(ele, html);
    }

    @Override
    protected final void appendBody(ChapterElement ele, HtmlBuilder html) {

        // Write caption
        Theme th = getTheme();
        writeCaption(html, th);
        String content = code;

        // Pre tag
        html.openTag("pre");

        // Highlight code
        Language lang = ele.getLanguage();
        if (lang != null) {
            try {
                Highlighter sh = new Highlighter();
                content = sh.highlight(content, lang);
            } catch (Throwable t) {
                // On any failure, including errors, the unhighlighted content is written instead.
                logger.log(Level.WARNING, "code_highlighter_failed", t);
            }
        }

        // Replace tabs
        if (content != null) {
            // Tabs are replaced after highlighting, so the highlighter sees the original tabs; the
            // PDF path leaves tabs as they are.
            content = content.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
        }

        // Write content
        if (hasLineNumbers(ele)) {
            writeNumberedLines(html, content);
        } else {
            html.appendText(content);
        }

        // End pre tag
        html.openTag("/pre");
    }

    /**
     * Write caption.
     *
     * @param html Html writer
     * @param th Theme
     */
    private void writeCaption(HtmlBuilder html, Theme th) {

        // If no caption, exit
        if (StringUtils.isNotBlank(caption)) {

            // If HTML based
            if (exportType.isHtmlBased() || exportType == ExportType.EPUB) {

                // Enumerate if main chapter
                Chapter chp = NumberingContext.current().getChapter();
                // The chapter comes from the current NumberingContext rather than a parameter, and
                // exportType must already be set by applyMarginStyle; only main chapters and
                // appendices get the signature prepended to the stored caption.
                if (chp.isMainChapter() || chp.isAppendix()) {
                    String sig = styleSignature(th, StyleType.CODE_CAPTION);
                    caption = sig + caption;
                }
            }

            // Write caption
            html.openTag("p", "class", "caption").appendText(caption).openTag("/p");
        }
    }

    /**
     * Write numbered lines.
     *
     * @param html Html writer
     * @param content Content
     */
    private void writeNumberedLines(HtmlBuilder html, String content) {

        // Get styling class
        if (content == null) return;
        String[] sp = content.split("\n");
        // Lines are counted after highlighting, and the count picks the width class, e.g. 42 lines
        // give "digits_10".
        String sc = digitsStyleClass(sp.length);

        // Write HTML
        for (int i = 0; i < sp.length; i++) {
            if (i != 0) {
                html.appendText("\n");
            }
            // The span before each line is empty, so the line number is not written into the HTML
            // text; a newline goes between lines but not after the last.
            html.openTag("span", "class", sc + " code_line").openTag("/span");
            html.appendText(sp[i]);
        }
    }

    /**
     * Get numbers style class.
     *
     * @param lines Line count
     * @return Style class
     */
    private static String digitsStyleClass(int lines) {
        // Thresholds: up to 9 lines give digits_1, 10 to 99 digits_10, 100 to 999 digits_100, 1000
        // or more digits_1000.
        String result = "digits_1";
        if (lines > 999) {
            result = "digits_1000";
        } else if (lines > 99) {
            result = "digits_100";
        } else if (lines > 9) {
            result = "digits_10";
        }
        return result;
    }

    @Override
    protected final String buildClass(ChapterElement ce, ExportType et) {
        String result = super.buildClass(ce, et);
        if (hasLineNumbers(ce)) {
            result += " support_code_numbering";
        }
        return result;
    }

    /**
     * Test for line numbers.
     *
     * @param ele Chapter element
     * @return True unless line numbering is switched off
     */
    private static boolean hasLineNumbers(ChapterElement ele) {
        String value = ele.getProperty("code_numbering");
        // Numbering is on unless the property is exactly "false", so a missing property or "FALSE"
        // still numbers lines.
        if (!"false".equals(value)) return true;
        return false;
    }

    @Override
    public final List<PdfComponent> getComponents(Chapter chp, Theme th, PdfContext pc) {

        // Apply margin style
        ChapterElement ce = getElement();
        // Fills caption and code before they are read below.
        applyMarginStyle(ExportType.PDF, ce);
        List<PdfComponent> cs = new ArrayList<PdfComponent>();

        // Create caption
        CaptionComponent captionComponent = null;
        if (caption != null) {

            // Enumerate if main chapter
            if (chp.isMainChapter() || chp.isAppendix()) {
                String sig = styleSignature(th, StyleType.CODE_CAPTION);
                caption = sig + caption;
            }

            // Add caption
            String id = ce.getId();
            String included = ce.getProperty("included");
            // The caption carries the element id and its "included" property, and the code
            // component gets a reference to it below.
            captionComponent = new CaptionComponent(id, included, caption, BlockKind.CODE);
            cs.add(captionComponent);
        }

        // Highlight code
        Language lang = ce.getLanguage();
        if (lang != null) {
            try {
                Highlighter sh = new Highlighter();
                code = sh.highlight(code, lang);
            } catch (Throwable t) {
                logger.log(Level.WARNING, "code_highlighter_failed", t);
            }
        }

        // Number code lines
        if (hasLineNumbers(ce)) {
            LineNumberer ln = new LineNumberer();
            // Numbering is applied to the highlighted code, so the LineNumberer works on the
            // highlighter's output.
            code = ln.numberLines(code);
        }

        // Create code component
        String style = ce.getType();
        CodeComponent c = new CodeComponent(code, style);
        if (captionComponent != null) c.setCaption(captionComponent);

        // Add content component
        cs.add(c);
        return cs;
    }

    @Override
    public final void addToDocument(DocumentWriter wd) {

        // Apply margin
        ChapterElement ce = getElement();
        applyMarginStyle(ExportType.PDF, ce);

        // Caption, if defined
        if (caption != null) {

            // Figure for main chapter
            String prefix = null;
            String figure = null;
            Chapter chp = ce.getChapter();
            if (chp.isMainChapter() || chp.isAppendix()) {
                // The Word path passes chapter and caption labels separately to addCaption instead
                // of prefixing the caption text; they stay null outside main chapters and
                // appendices.
                HeadingNumbering.renderFromTheme(StyleType.CODE_CAPTION);
                prefix = NumberingContext.current().getLabel(StyleType.CHAPTER_TITLE);
                figure = NumberingContext.current().getLabel(StyleType.CODE_CAPTION);
            }

            // Add caption to document
            wd.addCaption(StyleType.CODE_CAPTION, prefix, figure, caption);
        }

        // Add user style, if defined
        StyleType type = ce.getStyleType();
        // The element type is passed only for USER_STYLE; other style types pass null in its
        // place.
        if (type == StyleType.USER_STYLE) {
            wd.addCodeBlock(type, ce.getType(), code, ce.isIndented());
        } else {
            wd.addCodeBlock(type, null, code, ce.isIndented());
        }
    }
}
