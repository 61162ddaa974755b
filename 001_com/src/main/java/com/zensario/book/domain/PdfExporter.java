/*
 * Writes a book, or one chapter of it, as a PDF to an output stream. exportChapter runs a
 * BookExporter to fill a BookExport, picks the chapters, and replays earlier numbering when only
 * one chapter is exported. It then hands off to writePdf. writePdf builds the document, sets
 * metadata and a header template, and makes two passes over each chapter's elements. The first
 * pass measures number widths and the second emits pages, headings and rendered components. The
 * fields are set during an export and are read afterwards by getRate and getErrors.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.TextTemplate;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.render.ElementRenderer;
import com.zensario.book.domain.render.RendererFactory;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.PdfOutputStream;
import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.component.BlankPage;
import com.zensario.pdf.component.PageElement;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.SpacingStyle;
import com.zensario.pdf.component.text.ChapterHeading;
import com.zensario.pdf.component.title.ChapterLayoutComponent;
import com.zensario.pdf.style.PdfContext;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.pages.PageType;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.BookExporter;
import com.zensario.theme.numbering.ErrorReport;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public final class PdfExporter implements BookValidator2 {

    private BookExport bookExport;

    private String tag;

    private Book book;

    private List<Chapter> chapters;

    private Theme theme;

    /**
     * Starts at Integer.MAX_VALUE so that 20 * pages / totalSteps in getRate stays 0 until
     * writePdf sets the real count. It is an AtomicInteger, so a getRate call on another thread
     * sees the value once set.
     */
    private AtomicInteger totalSteps = new AtomicInteger(Integer.MAX_VALUE);

    private PdfDocumentBuilder document;

    /**
     * First chapter that is not front matter, found only when the book opens with front matter;
     * otherwise it stays null.
     */
    private Chapter firstChapter;

    private TocBuilder elementFactory;

    private List<ErrorReport> errors;

    /**
     * Set only by finish(); once true, getRate reports 100 no matter how far the document got.
     */
    private boolean finished;

    /**
     * Exports the whole book with no tag, by passing a null chapter down to exportChapter.
     */
    public final void export(OutputStream os, Book book, PublishingLink publishingLink) {
        exportTagged(os, book, null, publishingLink);
    }

    private void exportTagged(OutputStream os, Book book, String tag, PublishingLink publishingLink) {
        exportChapter(os, book, null, tag, publishingLink);
    }

    /**
     * A null chapter means the whole book; otherwise only that chapter is written, but it is
     * numbered as in the full book.
     */
    public final void exportChapter(OutputStream os, Book book, Chapter chapter, String tag, PublishingLink publishingLink) {

        this.book = book;
        bookExport = new BookExport(book, ExportType.PDF);

        // The exporter stays open for the whole write, and exporter.export() runs before the theme
        // and chapters are read from bookExport.
        try (BookExporter exporter = new BookExporter(bookExport, publishingLink)) {

            exporter.export();

            theme = bookExport.getTheme();
            // A null tag becomes empty, so the "tag" header variable is never null.
            this.tag = tag == null ? "" : tag;

            if (chapter == null) {
                chapters = bookExport.getChapters();
            } else {
                chapters = new ArrayList<>();
                chapters.add(chapter);
            }

            // Advances the numbering counters past all earlier chapters, so a lone chapter gets
            // the same numbers it has in the full book.
            if (chapter != null) {
                prepareNumbering(chapter);
            }

            // The book title is used for a whole-book export or for a title chapter; any other
            // single chapter uses its own title.
            String title = chapter == null || chapter.getType() == ChapterType.TITLE ? book.getEscapedTitle(EscapeMode.TRUE) :
                    chapter.getEscapedTitle(EscapeMode.TRUE);
            writePdf(os, title);
        }
    }

    private void writePdf(OutputStream os, String title) {

        // Captured before the try, so its error reports are copied to errors in the finally block
        // even when writing fails.
        NumberingContext nc = NumberingContext.current();

        try {

            PdfPageLayout pageLayout;

            // The page geometry comes from the book's page layout when there is one; otherwise the
            // builder's default is used.
            document = (pageLayout = book.getPageLayout()) != null ?
                    new PdfDocumentBuilder(PdfUtils.toPageGeometry(pageLayout)) : new PdfDocumentBuilder();

            document.closeResources();
            document.finishContent();

            document.setMetadata(title, book.getSubtitle(), book.getEdition(), book.getAuthor(), book.getSubject(),
                    book.getKeywords());

            PdfContext context = PdfContext.create(document, book.getPdfTheme());
            document.addContentItem(context);
            document.setTocEnabled(book.isIndentAfterHeading());

            document.setFootnoteStyle(theme.getStyleByType(StyleType.FOOTNOTE).getProperty(PropertyType.TABLE_FOOTNOTE));

            PdfDocumentBuilder writer = document;
            Book book = this.book;

            // Built-in variables are added first, and the book's parameters are loaded afterwards
            // with loadProperties.
            TextTemplate template = new TextTemplate();

            template.addVariable("title", PdfUtils.escapeAngleBrackets(writer.getFont().getTitle()), true);
            template.addVariable("author", PdfUtils.escapeAngleBrackets(writer.getCreator()), true);
            template.addVariable("subtitle", PdfUtils.escapeAngleBrackets(writer.getAuthor()), true);
            template.addVariable("edition", PdfUtils.escapeAngleBrackets(writer.getSubject()), true);
            template.addVariable("tag", tag, true);

            // Date parts are zero-padded two-digit fields (four digits for the year) in
            // Locale.ENGLISH; for example, 5 March 09:07 gives month "03", day "05", hour "09",
            // minute "07".
            Calendar calendar = writer.getContentStream().getCalendar();
            template.addVariable("year", String.format(Locale.ENGLISH, "%1$tY", calendar), true);
            template.addVariable("month", String.format(Locale.ENGLISH, "%1$tm", calendar), true);
            template.addVariable("day", String.format(Locale.ENGLISH, "%1$td", calendar), true);
            template.addVariable("hour", String.format(Locale.ENGLISH, "%1$tH", calendar), true);
            template.addVariable("minute", String.format(Locale.ENGLISH, "%1$tM", calendar), true);

            template.loadProperties(book.getParameters());
            writer.setHeader(template);

            // The step count is the sum of element counts over the exported chapters, clamped to
            // at least 1 so getRate never divides by zero; three empty chapters give 1.
            int totalSteps = 0;
            for (Chapter chapter : this.chapters) {
                totalSteps += bookExport.getChapterElements(chapter).size();
            }
            this.totalSteps.set(Math.max(1, totalSteps));

            // With [preface(front), toc(front), ch1], firstChapter becomes ch1. If chapter 0 is
            // not front matter, the loop stops at once and firstChapter stays null.
            for (int i = 0; i < this.chapters.size(); i++) {
                Chapter chapter = this.chapters.get(i);
                if (i == 0 && !chapter.isFrontMatter()) {
                    break;
                }
                if (!chapter.isFrontMatter()) {
                    this.firstChapter = chapter;
                    break;
                }
            }

            document.setFont(book.getPlainTitle());

            for (Chapter chapter : chapters) {

                // The numbering context is pointed at the chapter before its try block, so
                // numbering and errors during this chapter are tied to it.
                nc.setChapter(chapter);
                nc.setChapterId(chapter.getId());

                try {

                    // Each chapter gets a fresh context built from the theme; the first context
                    // added above was built from book.getPdfTheme().
                    context = PdfContext.create(document, theme);

                    NumberingContext chapterNumbering = NumberingContext.current();
                    chapterNumbering.enablePdf();

                    // The chapter counter restarts when applyPostSaveAnnotation() is true;
                    // prepareNumbering applies the same rule.
                    if (chapter.applyPostSaveAnnotation()) {
                        chapterNumbering.resetChapterNumber();
                    }

                    // Pass one calls renderAdvancing on every numbered heading, image, table and
                    // code caption to measure its number text and widen the matching "_n" style.
                    // The level is reset before and after this pass, so pass two numbers from the
                    // same start instead of continuing past the measured values.
                    chapterNumbering.resetChapterLevel();

                    List<ChapterElement> elements = bookExport.getChapterElements(chapter);
                    for (ChapterElement element : elements) {
                        if (element.isHeading()) {
                            String type = element.getType();
                            HeadingNumbering headingNumbering = new HeadingNumbering(theme.getStyle(type));
                            String numberText = headingNumbering.renderAdvancing();

                            // The number style of a heading is the element's type plus "_n".
                            ResolvedStyle numberingResolvedStyle = context.getResolvedStyle(type + "_n");
                            numberingResolvedStyle.updateNumberingWidth(numberingResolvedStyle.measureString(numberText));
                        } else if (element.isImage()) {
                            HeadingNumbering headingNumbering = new HeadingNumbering(theme.getStyleByType(StyleType
                                    .IMAGE_CAPTION));
                            String numberText = headingNumbering.renderAdvancing();

                            ResolvedStyle numberingResolvedStyle = context.getResolvedStyle(StyleType.IMAGE_CAPTION_N
                                    .toString().toLowerCase());
                            numberingResolvedStyle.updateNumberingWidth(numberingResolvedStyle.measureString
                                    (numberText));
                        } else if (element.isTable()) {
                            HeadingNumbering headingNumbering = new HeadingNumbering(theme.getStyleByType(StyleType
                                    .TABLE_CAPTION));
                            String numberText = headingNumbering.renderAdvancing();

                            ResolvedStyle numberingResolvedStyle = context.getResolvedStyle(StyleType.TABLE_CAPTION_N
                                    .toString().toLowerCase());
                            numberingResolvedStyle.updateNumberingWidth(numberingResolvedStyle.measureString
                                    (numberText));
                        } else if (element.isCode()) {
                            HeadingNumbering headingNumbering = new HeadingNumbering(theme.getStyleByType(StyleType
                                    .CODE_CAPTION));
                            String numberText = headingNumbering.renderAdvancing();

                            ResolvedStyle numberingResolvedStyle = context.getResolvedStyle(StyleType.CODE_CAPTION_N
                                    .toString().toLowerCase());
                            numberingResolvedStyle.updateNumberingWidth(numberingResolvedStyle.measureString
                                    (numberText));
                        }
                    }

                    // The context is added only after measuring, so the widened number widths
                    // apply to this chapter's content.
                    document.addContentItem(context);
                    chapterNumbering.resetChapterLevel();

                    // PART and APPENDIX are checked before the front-matter and back-matter flags.
                    // A TITLE chapter gets no page element or heading, only an outline entry.
                    ChapterType type = chapter.getType();
                    if (type != ChapterType.TITLE) {
                        PageType pageType;
                        if (type == ChapterType.PART) {
                            pageType = PageType.PART_FIRST_PAGE;
                        } else if (type == ChapterType.APPENDIX) {
                            pageType = PageType.APPENDIX_FIRST_PAGE;
                        } else if (chapter.isFrontMatter()) {
                            pageType = PageType.FRONT_MATTER_FIRST_PAGE;
                        } else if (chapter.isBackMatter()) {
                            pageType = PageType.BACK_MATTER_FIRST_PAGE;
                        } else {
                            pageType = PageType.CHAPTER_FIRST_PAGE;
                        }

                        document.addContentItem(new PageElement(pageType, this.book.isStartChapterInOdd()));

                        // Outline type and numbered title; appendices after an appendix part nest under it
                        OutlineLevel outlineType;
                        String title1;
                        if (chapter.isPart()) {
                            outlineType = OutlineLevel.PART;
                            // appendixInPart persists across chapters. After an appendix part,
                            // later appendices take APPENDIX_IN_PART until an always-top main
                            // chapter or a back-matter chapter clears the flag. For example,
                            // part(appendix part), A, back matter, B gives A = APPENDIX_IN_PART
                            // and B = APPENDIX.
                            appendixInPart = chapter.isAppendixPart();
                            // The title is the number text from render() for the matching title
                            // style, followed directly by the escaped chapter title.
                            title1 = new HeadingNumbering(theme.getStyleByType(StyleType.PART_TITLE)).render()
                                    + chapter.getEscapedTitle(EscapeMode.TRUE);
                        } else if (chapter.isAppendix()) {
                            outlineType = appendixInPart ? OutlineLevel.APPENDIX_IN_PART : OutlineLevel.APPENDIX;
                            title1 = new HeadingNumbering(theme.getStyleByType(StyleType.APPENDIX_TITLE)).render()
                                    + chapter.getEscapedTitle(EscapeMode.TRUE);
                        } else if (chapter.isMain()) {
                            outlineType = chapter.isAlwaysTop() ? OutlineLevel.CHAPTER_ALWAYS_TOP : OutlineLevel.CHAPTER;
                            title1 = new HeadingNumbering(theme.getStyleByType(StyleType.CHAPTER_TITLE)).render()
                                    + chapter.getEscapedTitle(EscapeMode.TRUE);
                            if (chapter.isAlwaysTop()) {
                                appendixInPart = false;
                            }
                        } else {
                            // Other chapters, such as front or back matter, get no number prefix.
                            outlineType = chapter.isBackMatter() ? OutlineLevel.BACK_MATTER : OutlineLevel.CHAPTER;
                            title1 = chapter.getEscapedTitle(EscapeMode.TRUE);
                            if (chapter.isBackMatter()) {
                                appendixInPart = false;
                            }
                        }

                        document.addContentItem(new ChapterHeading(chapter.getId(), title1, outlineType, chapter
                                .getEscapedSubtitle(EscapeMode.TRUE), chapter.getEscapedAuthor(EscapeMode.TRUE)));

                        // A blank page is added after the heading of the first chapter following
                        // front matter, unless book.isArabicFrontMatter() is true.
                        if (this.firstChapter != null && this.firstChapter == chapter && !this.book
                                .isArabicFrontMatter()) {
                            document.addContentItem(new BlankPage());
                        }
                    } else {
                        //Title
                        document.getComponentWriter().addEntry(chapter.getId(), document.getTitleText().getText(),
                                OutlineLevel.CHAPTER);
                    }

                    // After a step element, the following non-step components get a step indent.
                    // This lasts until a heading, or an element whose ignore_step_indent is
                    // "true", turns it off; page breaks, lists and layout pages leave it
                    // unchanged.
                    boolean stepEnabled = false;
                    for (ChapterElement element : elements) {
                        StyleType styleType = element.getStyleType();
                        if (styleType == StyleType.PAGE_BREAK) {
                            document.addPageBreak();
                        } else if (styleType == StyleType.TOC) {
                            // A blank toc_level gives -1, "CHAPTER_TITLE" gives 0 and "HEADING2"
                            // gives 2. Any other text fails in Integer.parseInt, and that failure
                            // is wrapped by the catch below.
                            String tocLevel = element.getConfigText("toc_level");
                            int headingType = -1;
                            if (StringUtils.isNotBlank(tocLevel)) {
                                //headingType from CHAPTER_TITLE to HEADING1,2,3...
                                if (tocLevel.equals("CHAPTER_TITLE")) {
                                    headingType = 0;
                                } else {
                                    headingType = Integer.parseInt(tocLevel.replaceAll("HEADING", ""));
                                }
                            }

                            // The boolean passed here is false only when the chapter is itself a
                            // TOC or a PART; the list items below follow the same rule for their
                            // own chapter type.
                            document.addContentItem(new TocOutlineItems(getElementFactory(), chapter.getType() !=
                                    ChapterType.TOC && chapter.getType() != ChapterType.PART, chapter, chapter.getType
                                    (), headingType));
                        } else if (styleType == StyleType.LIST_OF_FIGURES) {
                            document.addContentItem(new FigureOutlineItems(getElementFactory(), chapter.getType() !=
                                    ChapterType.LIST_OF_FIGURES && chapter.getType() != ChapterType.PART, chapter,
                                    chapter.getType()));
                        } else if (styleType == StyleType.LIST_OF_TABLES) {
                            document.addContentItem(new TableOutlineItems(getElementFactory(), chapter.getType() !=
                                    ChapterType.LIST_OF_TABLES && chapter.getType() != ChapterType.PART, chapter,
                                    chapter.getType()));
                        } else if (styleType == StyleType.LIST_OF_CODES) {
                            document.addContentItem(new CodeOutlineItems(getElementFactory(), chapter.getType() !=
                                    ChapterType.LIST_OF_CODES && chapter.getType() != ChapterType.PART, chapter,
                                    chapter.getType()));
                        } else if (styleType == StyleType.LAYOUT_PAGE) {
                            // A layout page takes its items from the book's page layout, looked up
                            // by the element's layout_page key; a single design page below is
                            // built from the element itself.
                            ChapterLayoutComponent lpc = new ChapterLayoutComponent(document, book.getPageLayout()
                                    .getItemsByType(element.getConfigText("layout_page")));
                            lpc.setElementId(element.getId());
                            document.addContentItem(lpc);
                        } else if (styleType == StyleType.SINGLE_DESIGN_PAGE) {
                            ChapterLayoutComponent lpc = new ChapterLayoutComponent(document, element);
                            lpc.setElementId(element.getId());
                            document.addContentItem(lpc);
                        } else {
                            if (element.isHeading() || "true".equals(element.getConfigText("ignore_step_indent"))) {
                                stepEnabled = false;
                            }

                            boolean indent = element.getConfigText("indent") != null;

                            // With no renderer, the element yields no components, but a step
                            // element still switches stepEnabled on below.
                            ElementRenderer renderer = RendererFactory.createRenderer(element);
                            List<PdfComponent> components = renderer == null ? Collections.<PdfComponent>emptyList()
                                    : renderer.getComponents(chapter, theme, context);

                            // Only the first component gets the top margin. A missing
                            // css_margin_top sets it to null, and a non-numeric value throws from
                            // Float.valueOf.
                            if (SystemSettings.supportElementStyle.isTrue() && element.getStyleType()
                                    .isSupportElementStyle() && components.size() > 0) {
                                //SetMarginTop
                                PdfComponent pdfComponent = components.get(0);
                                String cssMarginTop = element.getConfigText("css_margin_top");

                                SpacingStyle marginTop = null;
                                if (cssMarginTop != null) {
                                    marginTop = new SpacingStyle();
                                    marginTop.setSize(Float.valueOf(cssMarginTop));
                                }
                                pdfComponent.setMarginTop(marginTop);
                            }

                            for (PdfComponent component : components) {
                                component.setElementId(element.getId());
                                if (indent) {
                                    component.indent();
                                }

                                // Step components are never step-indented themselves; only the
                                // non-step components after them are.
                                if (!element.isStep() && stepEnabled) {
                                    component.addStepIndent();
                                }

                                document.addComponent(component);
                            }

                            if (element.isStep()) {
                                stepEnabled = true;
                            }
                        }
                    }

                    // Components are flushed once per chapter, after all its elements have been
                    // added.
                    document.flushComponents();
                } catch (Exception e) {
                    // Any failure is rethrown with the chapter's MD-escaped title as the message,
                    // so the error names the chapter.
                    throw new RuntimeException(chapter.getEscapedTitle(EscapeMode.MD), e);
                }
            }

            document.writeTo(new PdfOutputStream(os));
        } finally {
            // The error list is replaced by the numbering context's errors, so reports added
            // earlier through addError are not kept.
            errors = nc.getErrors();
        }
    }

    /**
     * Walks the book's chapters in order up to the target, matched by id, resetting the chapter
     * counter where applyPostSaveAnnotation() is true and advancing the part, chapter or appendix
     * counter. Only the reset applies to the target itself. For [part, ch, ch, target], the part
     * counter advances once and the chapter counter twice. If no id matches, every chapter is
     * walked.
     */
    private void prepareNumbering(Chapter chapter) {
        NumberingContext nc = NumberingContext.current();

        nc.resetChapterLevel();
        List<Chapter> chapters = bookExport.getChapters();
        for (Chapter c : chapters) {
            if (c.getId().equals(chapter.getId())) {
                if (c.applyPostSaveAnnotation()) {
                    nc.resetChapterNumber();
                }

                break;
            }

            if (c.applyPostSaveAnnotation()) {
                nc.resetChapterNumber();
            }
            if (c.isPart()) {
                nc.nextNumber(StyleType.PART_TITLE);
            } else if (c.isMain()) {
                nc.nextNumber(StyleType.CHAPTER_TITLE);
            } else if (c.isAppendix()) {
                nc.nextNumber(StyleType.APPENDIX_TITLE);
            }
        }
    }

    public final void finish() {
        finished = true;
    }

    /**
     * Created on first use and shared by every TOC, figure, table and code list in the export.
     */
    private TocBuilder getElementFactory() {
        if (elementFactory == null) {
            elementFactory = new TocBuilder(bookExport, theme);
        }

        return elementFactory;
    }

    private boolean appendixInPart = false;

    @Override
    public final int getRate() {
        if (finished) return 100;
        if (document == null) return 0;
        int rate = Math.min(20, 20 * document.getPageCount() / totalSteps.get()) + Math.min(79, document
                .getContentStream().getProgress());

        return rate;
    }

    @Override
    public final void validate() {
    }

    @Override
    public final boolean isValid() {
        return errors != null && !errors.isEmpty();
    }

    public final void addError(ErrorReport error) {
        // The list is created on first use.
        if (errors == null) {
            errors = new ArrayList<>();
        }
        errors.add(error);
    }

    @Override
    public final List<ErrorReport> getErrors() {
        // Null until an export completes or addError is called.
        return errors;
    }
}
