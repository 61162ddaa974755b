/*
 * Renders a source code block with an optional caption to HTML, PDF and Word. beforeRender must
 * run first: it records the output format and splits an optional "$r_title(...)" first line into
 * caption and code, which the other methods read from fields. The HTML path writes the caption,
 * then the code inside pre. The code is highlighted when the element names a known CodeLanguage
 * and HTML-escaped otherwise, and each line gets a number span unless numbering is off. The PDF
 * and Word paths call beforeRender themselves in PDF mode, and both prefix captions in main
 * chapters and appendices with numbering.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.code.CodeLanguage;
import com.zensario.base.tool.code.Highlighter;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.OutputFormat;
import com.zensario.pdf.special.BlockKind;
import com.zensario.pdf.special.CaptionedBlock;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;
import com.zensario.word.part.StyleSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Source code extract
 */
public class CodeBlock extends ElementRenderer {

    // Local logger services
    private Logger logger = Logger.getLogger(CodeBlock.class.getName());

    /**
     * Format passed to the latest beforeRender; writeCaption uses it to decide whether to add the
     * numbering prefix.
     */
    private OutputFormat mode3;
    /**
     * Caption text from the "$r_title(" line; it stays null when the content has no such line.
     */
    private String caption;
    /**
     * Code with the title line removed; it falls back to the whole content when no title was split
     * off.
     */
    private String code;

    public CodeBlock() {
        super("div");
    }

    @Override
    protected final void beforeRender(OutputFormat mode,
                                      ChapterElement element) {
        super.beforeRender(mode, element);

        mode3 = mode;

        final String content = element.getContent();
        // Example: "$r_title(Main)\nint x;" gives mark 13; substring(9) drops the nine-character
        // "$r_title(" to leave caption "Main", and the code becomes "int x;".
        if (content != null
            && content.startsWith("$r_title(")) {
            int mark = content.indexOf(")\n");
            // Without a ")\n" no caption is taken, and the code falls back to the full content,
            // title line included.
            if (mark > 0) {
                caption = content.substring(0, mark).substring(9);
                code = content.substring(mark + 2).trim();
            }
        }

        if (code == null) {
            code = content;
        }
    }

    @Override
    protected final void renderContent(ChapterElement element, HtmlWriter writer) {
        renderBody(element, writer);
    }

    @Override
    protected final void renderBody(ChapterElement element, HtmlWriter writer) {
        Theme theme = getTheme();
        writeCaption(writer, theme);

        // A local copy, so that highlighting and escaping do not change the stored code that the
        // PDF and Word paths reuse.
        String code = this.code;

        writer.openTag("pre");

        /*
        Test for valid code (syntax highlighting) language in properties
         */
        CodeLanguage codeLanguage = getCodeLanguage(element);
        boolean highlighted = false;
        if (codeLanguage != null) {
            // Any Throwable from the highlighter is logged, and the code is then escaped as plain
            // text.
            try {
                code = new Highlighter().highlight(code, codeLanguage);
                highlighted = true;
            } catch (Throwable ex) {
                logger.log(Level.WARNING, "code_highlighter_failed", ex);
            }
        }
        // Escaping happens only for unhighlighted code, so the highlighter's own markup survives.
        if (!highlighted) {
            code = StringEscapeUtils.escapeHtml4(code);
        }

        // Tabs become four non-breaking spaces
        if (code != null) {
            // Tabs are replaced after escaping, so the &nbsp; entities are not escaped a second
            // time.
            code = code.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
        }

        if (isNumbered(element)) {
            writeNumberedLines(writer, code);
        } else {
            writer.appendRaw(code);
        }

        writer.openTag("/pre");
    }

    private void writeCaption(HtmlWriter writer, Theme theme) {
        if (StringUtils.isNotEmpty(caption)) {
            /*
            Web and EPUB captions in main chapters and appendices get the
             numbering prefix
             */
            if (mode3 == OutputFormat.WEB
                || mode3 == OutputFormat.EPUB) {
                Chapter chapter = NumberingContext.current().getChapter();
                // The chapter comes from the current NumberingContext, not from the element.
                if (chapter.isMainChapter()
                    || chapter.isAppendix()) {
                    caption = this.getStyleClass(theme, ElementStyle2.CODE_CAPTION)
                              + caption;
                }
            }

            writer.openTag("p", "class", "caption")
                  .appendRaw(caption)
                  .openTag("/p");
        }
    }

    /**
     * Writes each line after an empty span whose class reflects the total line count, and puts a
     * newline between lines but not after the last one.
     */
    private void writeNumberedLines(HtmlWriter writer, String code) {
        final String[] linesArray = code.split("\n");
        final int linesCount = linesArray.length;

        /*
        Need to keep track of lines to set padding dynamically
         */
        final String PAD_TAG;
        // The class depends on the number of digits in the line count, e.g. 150 lines give
        // "digits_100" and 9 lines give "digits_1".
        if (linesCount > 999) {
            PAD_TAG = "digits_1000";
        } else if (linesCount > 99) {
            PAD_TAG = "digits_100";
        } else if (linesCount > 9) {
            PAD_TAG = "digits_10";
        } else {
            PAD_TAG = "digits_1";
        }

        for (int i = 0; i < linesCount; i++) {
            final String clazz = PAD_TAG + " code_line";
            if (i != 0) {
                writer.appendRaw("\n");
            }
            writer.openTag("span", "class", clazz).openTag("/span");
            writer.appendRaw(linesArray[i]);
        }
    }

    /**
     * Uses the same thresholds as writeNumberedLines: 10 lines give "digits_10", while 1000 or
     * more give "digits_1000".
     */
    private static String digitClass(int linesCount) {
        String s = "digits_1";
        if (linesCount > 999) {
            s = "digits_1000";
        } else if (linesCount > 99) {
            s = "digits_100";
        } else if (linesCount > 9) {
            s = "digits_10";
        }
        return s;
    }

    /**
     * The attribute must match an enum constant name exactly; a blank or unknown value gives null,
     * which leaves the code escaped but not highlighted.
     */
    private static CodeLanguage getCodeLanguage(ChapterElement element) {
        String code = element.getAttribute("code_language");
        CodeLanguage codeLanguage = null;
        if (StringUtils.isNotBlank(code)) {
            try {
                codeLanguage = CodeLanguage.valueOf(code);
            } catch (IllegalArgumentException ex) {
                codeLanguage = null;
            }
        }
        return codeLanguage;
    }

    @Override
    protected final String elementClass(ChapterElement element,
                                        OutputFormat readerType) {
        String cssClass = super.elementClass(element, readerType);
        // The extra class is present exactly when isNumbered is true, matching the line spans
        // written by writeNumberedLines.
        if (isNumbered(element)) {
            cssClass += " support_code_numbering";
        }
        return cssClass;
    }

    private static boolean isNumbered(ChapterElement element) {
        boolean numbered = true;
        // Numbering is on by default and turns off only for the exact attribute value "false".
        if ("false".equals(element.getAttribute("code_numbering"))) {
            numbered = false;
        }
        return numbered;
    }

    @Override
    public final List createPdfElements(Chapter chapter, Theme theme, com.zensario.pdf.style.StyleSheet styleManager) {
        final ChapterElement element = getElement();
        // This path does not go through HTML rendering, so it parses the caption and code itself,
        // in PDF mode.
        beforeRender(OutputFormat.PDF, element);

        final List list = new ArrayList();

        CaptionedBlock captionedBlock = null;
        if (caption != null) {
            if (chapter.isMainChapter()
                || chapter.isAppendix()) {
                caption = this.getStyleClass(theme, ElementStyle2.CODE_CAPTION)
                          + caption;
            }
            // The element id and its "included" attribute are passed along with the caption text.
            captionedBlock = new CaptionedBlock(element.getId(), element.getAttribute("included"),
                                                caption, BlockKind.CODE);
            list.add(captionedBlock);
        }

        final com.zensario.pdf.elements.special.CodeBlock codeBlock = new com.zensario.pdf.elements.special.CodeBlock(code,
                                                                                                             element.getType());
        if (captionedBlock != null) {
            // The code block takes the caption block as its style, linking the two PDF elements.
            codeBlock.setStyle(captionedBlock);
        }
        list.add(codeBlock);
        return list;
    }

    @Override
    public final void addStyles(StyleSheet styleManager) {
        final ChapterElement element = getElement();
        beforeRender(OutputFormat.PDF, element);

        if (caption != null) {
            String ctPrefix = null;
            String style = null;
            Chapter chapter = element.getChapter();
            if (chapter.isMainChapter()
                || chapter.isAppendix()) {
                // Runs before the two NumberingContext reads; outside main chapters and appendices
                // both the prefix and the style stay null.
                HeadingNumbering.apply(ElementStyle2.CODE_CAPTION);
                ctPrefix = NumberingContext.current().getValue(ElementStyle2.CHAPTER_TITLE);
                style = NumberingContext.current().getValue(ElementStyle2.CODE_CAPTION);
            }

            styleManager.addCaption(ElementStyle2.CODE_CAPTION, ctPrefix, style, caption);
        }

        final ElementStyle2 styleType;
        // Only USER_STYLE passes the element type along; every other style type passes null.
        if ((styleType = element.getStyleType()) == ElementStyle2.USER_STYLE) {
            styleManager.addBlock(styleType, element.getType(), code);
        } else {
            styleManager.addBlock(styleType, null, code);
        }
    }
}
