/*
 * Turns a whole book, or one chapter of it, into a PDF written to an output stream, and reports
 * progress and reader notices through the ChapterContainer methods. A constructor first prepares
 * the shared NumberingContext. It then builds the PdfDocument with metadata and theme styles, and
 * counts the flattened elements so progress can be reported. export then walks the chapters in
 * order. For each one it measures numbering labels in a first pass, then adds the page break,
 * heading and rendered elements in a second pass, and finally saves the document. Numbering state
 * lives in NumberingContext.current(), so export must follow construction, and export releases
 * that context when it ends.
 */
package com.zensario.book.domain;

import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.navigation.NavigationRoot;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.PdfWriter;
import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.indent.ClearanceElement;
import com.zensario.pdf.indent.PageBreakElement;
import com.zensario.pdf.special.SectionTitle;
import com.zensario.pdf.titlepage.ChapterLayout;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.pdf.syntax.pages.PageType;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;
import com.zensario.theme.context.ReaderNotice;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public final class PdfBookExporter implements ChapterContainer {

    /**
     * The book being exported; it supplies the page layout, metadata, hooks and the PDF theme.
     */
    private Book book;
    /**
     * Chapters to export, in output order: either the single chapter passed in, or those of the
     * book whose pre-save hook returned true.
     */
    private List<Chapter> chapters;
    private Theme theme;
    /**
     * The one document that every chapter is added to; export saves it once, after the last
     * chapter.
     */
    private PdfDocument pdfDocument;
    /**
     * The first chapter that is not front matter, set only when at least one front-matter chapter
     * comes before it; otherwise it stays null and no ClearanceElement is added.
     */
    private Chapter firstMainChapter;
    /**
     * Built lazily by getNavigationBuilder and then shared by every TOC and list element across
     * all chapters.
     */
    private ChapterTree navigationBuilder;
    /**
     * Flattens chapters into ChapterElement lists; it is used both for counting in initDocument
     * and for rendering in export.
     */
    private ChapterFlattener chapterElements;
    /**
     * Denominator for page progress in getDepth. It starts at Integer.MAX_VALUE, so any progress
     * read before initDocument sets it comes out as 0 for that part.
     */
    private AtomicInteger totalElements = new AtomicInteger(Integer.MAX_VALUE);
    /**
     * Reader notices; export fills this from the numbering context, and applyStyle and setChildren
     * can also set it.
     */
    private List<ReaderNotice> messages;
    /**
     * Once markFinished sets this, getDepth reports 100 regardless of document state.
     */
    private boolean finished;

    /**
     * Exports a single chapter, but first advances the numbering counters over the chapters before
     * it, so this chapter's part, chapter or appendix number matches its position in the full
     * book.
     */
    public PdfBookExporter(Chapter chapter) {
        List<Chapter> list = new ArrayList<Chapter>();
        list.add(chapter);

        Book book = chapter.getBook();
        String title;
        if (chapter.getType() == ChapterType.TITLE) {
            title = book.getTitle();
        } else {
            title = chapter.getTitle();
        }
        // Sub-counters are reset once here, before the walk; the main counters are advanced by the
        // loop below.
        NumberingContext ctx = NumberingContext.current();
        ctx.resetChapterSubCounters();
        // The walk follows book order and stops at the first chapter whose id equals the target's.
        // If no id matches, every chapter in the book is counted.
        for (Chapter sch : book.getChapters()) {
            if (!sch.getId().equals(chapter.getId())) {
                ChapterType sch_type = sch.getType();
                // A chapter with no type counts as numbered, just like a type whose isNumbered is
                // true.
                if (sch_type == null || sch_type.isNumbered()) {
                    // Chapters rejected by the pre-save hook are skipped, so they do not use up a
                    // number; for example, with part, skipped chapter, chapter, target, the target
                    // is numbered as the second chapter-level item, not the third.
                    if (sch.applyPreSaveHook()) {
                        if (sch.doUpdate()) {
                            // When doUpdate returns true, the chapter counter restarts before this
                            // chapter's own increment.
                            ctx.resetChapterCounter();
                        }
                        // Only one counter moves per chapter, chosen in the order part, main,
                        // appendix. A chapter matching none of these leaves the counters
                        // unchanged.
                        if (sch.isPart()) {
                            ctx.incrementCounter(ElementStyle2.PART_TITLE);
                        } else if (sch.isMain()) {
                            ctx.incrementCounter(ElementStyle2.CHAPTER_TITLE);
                        } else if (sch.isAppendix()) {
                            ctx.incrementCounter(ElementStyle2.APPENDIX_TITLE);                            
                        }
                    }
                }
            } else {
                // The target chapter only gets the counter reset check here. Its own increment is
                // left to the rendering that follows.
                if (sch.doUpdate()) {
                    ctx.resetChapterCounter();
                }
                break;
            }
        }
        this.initDocument(title, book, list);
        // The document title is set to the book title even when the chapter's own title was used
        // for the metadata above.
        pdfDocument.setTitle(book.getTitle());
    }

    /**
     * Exports every chapter of the book whose pre-save hook accepts it.
     */
    public PdfBookExporter(Book book) {
        NavigationRoot root = NavigatorFactory.getInstance().createNavigator(
                book,
                null,
                OutputFormat.PDF);
        // The navigator is placed on the shared numbering context before initDocument, so it is in
        // place before any chapter is flattened or numbered.
        NumberingContext.current().setNavigation(root);

        List<Chapter> list = new ArrayList<Chapter>();
        for (Chapter chapter : book.getChapters()) {
            if (chapter.applyPreSaveHook()) {
                list.add(chapter);
            }
        }
        this.initDocument(book.getTitle(), book, list);
    }

    /**
     * Fills the fields, creates the PdfDocument with optional page area, metadata and the theme
     * style sheet, applies the book save hook, counts elements for progress and finds the first
     * main chapter.
     */
    private void initDocument(String title, Book book, List<Chapter> chapters) {
        this.book = book;

        NumberingContext.current().setBook(book);
        this.chapters = chapters;
        this.theme = book.getPdfTheme();

        PdfPageLayout layout = this.book.getPageLayout();
        PdfDocument document;
        if (layout != null) {
            // With a page layout the document uses the page area converted from it; without one
            // the PdfDocument defaults apply.
            document = new PdfDocument(PdfUtils.toPageArea(layout));
        } else {
            document = new PdfDocument();
        }

        document.flushResources();
        document.endPage();
        document.setMetadata(
                title,
                this.book.getSubtitle(),
                this.book.getEdition(),
                this.book.getAuthor(),
                this.book.getSubject(),
                this.book.getKeywords()
        );
        // This base style sheet is added as an action before any content, and export later adds a
        // fresh, measured sheet for each chapter.
        StyleSheet document_styles = StyleSheet.create(document, this.book.getPdfTheme());
        document.addAction(document_styles);
        this.pdfDocument = document;

        // apply book hooks
        this.pdfDocument.addAction(book.applySaveHook());

        this.chapterElements = new ChapterFlattener(OutputFormat.PDF);
        // Each chapter is flattened once just to count its elements, and export flattens it again
        // to render.
        int total = 0;
        for (Chapter chapter : chapters) {
            total += this.chapterElements.flattenChapter(chapter).size();
        }
        // Math.max keeps the divisor in getDepth at least 1, so a book with no elements does not
        // divide by zero.
        this.totalElements.set(Math.max(1, total));

        // The loop returns at the first non-front-matter chapter. At index 0 it returns without
        // setting firstMainChapter; later it records that chapter. For example, with front matter,
        // front matter, main, the main chapter at index 2 is stored.
        for (int i = 0; i < chapters.size(); i++) {
            Chapter c = chapters.get(i);
            if (i == 0 && !c.isFrontMatter()) {
                return;
            }
            if (!c.isFrontMatter()) {
                this.firstMainChapter = c;
                return;
            }
        }
    }

    private PdfDocument createDocument(String title) {
        PdfPageLayout layout = this.book.getPageLayout();
        PdfDocument document;
        if (layout != null) {
            document = new PdfDocument(PdfUtils.toPageArea(layout));
        } else {
            document = new PdfDocument();
        }

        document.flushResources();
        document.endPage();
        document.setMetadata(
                title,
                this.book.getSubtitle(),
                this.book.getEdition(),
                this.book.getAuthor(),
                this.book.getSubject(),
                this.book.getKeywords()
        );
        StyleSheet document_styles = StyleSheet.create(document, this.book.getPdfTheme());
        document.addAction(document_styles);
        return document;
    }

    /**
     * Renders every chapter into the document in list order, then writes it to the stream. The
     * caller owns the stream, which this method does not close.
     */
    public final void export(OutputStream stream) {
        NumberingContext ctx = NumberingContext.current();
        try {
            for (Chapter chapter : this.chapters) {
                // Chapter and id are set on the context before any numbering or rendering, because
                // the label and element rendering below read them from there.
                ctx.setChapter(chapter);
                ctx.setCurrentId(chapter.getId());
                try {
                    // A fresh style sheet per chapter, so numbering widths measured for one
                    // chapter do not carry over to the next.
                    StyleSheet document_styles = StyleSheet.create(this.pdfDocument, this.theme);
                    // measure numbering labels, apply computed styles
                    NumberingContext context = NumberingContext.current();
                    context.enablePdfMode();
                    // Counter handling matches the chapter constructor: a doUpdate chapter
                    // restarts the chapter counter, and sub-counters always restart at the chapter
                    // start.
                    if (chapter.doUpdate()) {
                        context.resetChapterCounter();
                    }
                    context.resetChapterSubCounters();

                    List<ChapterElement> elements = this.chapterElements.flattenChapter(chapter);
                    // The first pass only advances the sub-counters and measures each label. For
                    // every heading, image, table or code element it renders the next number and
                    // widens the matching "_n" style to fit. Other element kinds are not measured.
                    for (ChapterElement element : elements) {
                        if (element.isHeading()) {
                            String heading_key = element.getType();
                            HeadingNumbering heading_numbers = new HeadingNumbering(this.theme.findStyle(heading_key));
                            String text = heading_numbers.renderCurrentAdvanced();
                            // For headings the numbering style key is the element type plus "_n",
                            // so that suffixed style must exist in the sheet.
                            ComputedStyle styleN = document_styles.getStyle(heading_key + "_n");
                            styleN.updateNumberingWidth(styleN.measureText(text));
                        } else if (element.isImage()) {
                            HeadingNumbering heading_numbers = new HeadingNumbering(this.theme.addJoined(ElementStyle2.IMAGE_CAPTION));
                            String text = heading_numbers.renderCurrentAdvanced();
                            ComputedStyle styleN = document_styles.getStyle(ElementStyle2.IMAGE_CAPTION_N.toString().toLowerCase());
                            styleN.updateNumberingWidth(styleN.measureText(text));
                        } else if (element.isTable()) {
                            HeadingNumbering heading_numbers = new HeadingNumbering(this.theme.addJoined(ElementStyle2.TABLE_CAPTION));
                            String text = heading_numbers.renderCurrentAdvanced();
                            ComputedStyle styleN = document_styles.getStyle(ElementStyle2.TABLE_CAPTION_N.toString().toLowerCase());
                            styleN.updateNumberingWidth(styleN.measureText(text));
                        } else if (element.isCode()) {
                            HeadingNumbering heading_numbers = new HeadingNumbering(this.theme.addJoined(ElementStyle2.CODE_CAPTION));
                            String text = heading_numbers.renderCurrentAdvanced();
                            ComputedStyle styleN = document_styles.getStyle(ElementStyle2.CODE_CAPTION_N.toString().toLowerCase());
                            styleN.updateNumberingWidth(styleN.measureText(text));
                        }
                    }
                    // The measured sheet is added before this chapter's content, so the elements
                    // below are laid out with the updated numbering widths.
                    this.pdfDocument.addAction(document_styles);
                    // The sub-counters are reset again because the measuring pass advanced them;
                    // without this, the rendered numbers would continue on from where measuring
                    // ended.
                    context.resetChapterSubCounters();

                    // use updated StyleSheet to render chapter
                    ChapterType type = chapter.getType();
                    // A title chapter gets no page break or heading, only an outline entry under
                    // the document's base title.
                    if (type != ChapterType.TITLE) {

                        // The first-page type is chosen in this order: part, appendix, front
                        // matter, back matter. Any other chapter gets CHAPTER_FIRST_PAGE.
                        PageType first_page_type = PageType.CHAPTER_FIRST_PAGE;
                        if (type == ChapterType.PART) {
                            first_page_type = PageType.PART_FIRST_PAGE;
                        } else if (type == ChapterType.APPENDIX) {
                            first_page_type = PageType.APPENDIX_FIRST_PAGE;
                        } else if (chapter.isFrontMatter()) {
                            first_page_type = PageType.FRONT_MATTER_FIRST_PAGE;
                        } else if (chapter.isBackMatter()) {
                            first_page_type = PageType.BACK_MATTER_FIRST_PAGE;
                        }
                        this.pdfDocument.addElement(new PageBreakElement(first_page_type, book.applyUpdateHook()));
                        this.pdfDocument.addElement(this.createChapterHeading(chapter, this.theme));
                        // The clearance element is added only after the heading of the stored
                        // first main chapter, and only when the book's doUpdate returns false.
                        // Identity comparison is used, so it must be the same Chapter object held
                        // in the list.
                        if (this.firstMainChapter != null &&
                                this.firstMainChapter == chapter &&
                                !this.book.doUpdate()) {
                            this.pdfDocument.addElement(new ClearanceElement());
                        }
                    } else {
                        this.pdfDocument.getAnnotations().addOutlineEntry(
                                chapter.getId(),
                                this.pdfDocument.getBaseTitle(),
                                OutlineLevel.CHAPTER);
                    }

                    // The second pass adds each element. Page breaks, TOC, list, layout page and
                    // design page elements are handled specially and skip the generic render
                    // below.
                    for (ChapterElement element : elements) {
                        ElementStyle2 style = element.getStyleType();
                        if (style == ElementStyle2.PAGE_BREAK) {
                            // A page-break element calls finish on the document and adds no
                            // element of its own.
                            this.pdfDocument.finish();
                            continue;
                        }
                        if (style == ElementStyle2.TOC) {
                            String level = element.getAttribute("toc_level");
                            // The TOC depth comes from the toc_level attribute. A missing or empty
                            // value gives -1, and CHAPTER_TITLE gives 0. Otherwise "HEADING" is
                            // removed and the rest is parsed, so HEADING3 gives 3. Any other text
                            // makes parseInt throw, and that is wrapped with the chapter title
                            // below.
                            int depth = -1;
                            if (StringUtils.isNotEmpty(level)) {
                                if (level.equals("CHAPTER_TITLE")) {
                                    depth = 0;
                                } else {
                                    depth = Integer.parseInt(
                                            level.replaceAll("HEADING", ""));
                                }
                            }
                            this.pdfDocument.addElement(
                                    new TocEntries(
                                            this.getNavigationBuilder(),
                                            chapter.getType() != ChapterType.TOC &&
                                                    chapter.getType() != ChapterType.PART,
                                            chapter,
                                            chapter.getType(),
                                            depth));
                            continue;
                        } else if (style == ElementStyle2.LIST_OF_FIGURES) {
                            this.pdfDocument.addElement(
                                    new FigureListEntries(
                                            this.getNavigationBuilder(),
                                            chapter.getType() != ChapterType.LIST_OF_FIGURES &&
                                                    chapter.getType() != ChapterType.PART,
                                            chapter,
                                            chapter.getType()));
                            continue;
                        } else if (style == ElementStyle2.LIST_OF_TABLES) {
                            this.pdfDocument.addElement(
                                    new TableListEntries(
                                            this.getNavigationBuilder(),
                                            chapter.getType() != ChapterType.LIST_OF_TABLES &&
                                                    chapter.getType() != ChapterType.PART,
                                            chapter,
                                            chapter.getType()));
                            continue;
                        } else if (style == ElementStyle2.LIST_OF_CODES) {
                            this.pdfDocument.addElement(
                                    new CodeListEntries(
                                            this.getNavigationBuilder(),
                                            chapter.getType() != ChapterType.LIST_OF_CODES &&
                                                    chapter.getType() != ChapterType.PART,
                                            chapter,
                                            chapter.getType()));
                            continue;
                        } else if (style == ElementStyle2.LAYOUT_PAGE) {
                            // Requires the book to have a page layout, because getPageLayout is
                            // dereferenced directly to look up the named layout page.
                            ChapterLayout layout_page = new ChapterLayout(this.pdfDocument,
                                    this.book.getPageLayout().getLayoutPage(element.getAttribute("layout_page")));
                            layout_page.setTitle(element.getId());
                            this.pdfDocument.addElement(layout_page);
                            continue;
                        } else if (style == ElementStyle2.SINGLE_DESIGN_PAGE) {
                            ChapterLayout layout_page = new ChapterLayout(this.pdfDocument, element);
                            layout_page.setTitle(element.getId());
                            this.pdfDocument.addElement(layout_page);
                            continue;
                        }
                        // An element carrying an indent attribute has all of its rendered pieces
                        // marked bordered; the attribute's value is not examined.
                        boolean bIndent = element.getAttribute("indent") != null;
                        List<BaseElement> renderedElements = element.render(chapter, this.theme, document_styles);
                        for (BaseElement baseElement : renderedElements) {
                            // Each rendered piece takes the source element's id as its title,
                            // whether rendering produced one piece or several.
                            baseElement.setTitle(element.getId());
                            if (bIndent) {
                                baseElement.setBordered();
                            }
                            this.pdfDocument.addElement(baseElement);
                        }
                    }
                    // Pending content is flushed at the end of each chapter, before the next
                    // chapter's page break is added.
                    this.pdfDocument.flushPending();
                } catch (Exception e) {
                    // Any failure is rethrown unchecked, with the chapter title as the message and
                    // the original exception as the cause.
                    throw new RuntimeException(chapter.getTitle(), e);
                }
            }
            // The document is written only after every chapter succeeds; an exception in any
            // chapter means nothing is saved.
            this.pdfDocument.save(new PdfWriter(stream));
        } finally {
            // In the finally block the notices are captured before the context is released, so
            // they stay readable through getChildren even after a failed export.
            this.messages = ctx.getNotices();
            NumberingContext.release();
        }
    }

    /**
     * After this call getDepth always returns 100.
     */
    public final void markFinished() {
        this.finished = true;
    }

    private void writeChapter(Chapter chapter) {
        try {
            StyleSheet document_styles = StyleSheet.create(this.pdfDocument, this.theme);
            // measure numbering labels, apply computed styles
            NumberingContext context = NumberingContext.current();
            context.enablePdfMode();
            if (chapter.doUpdate()) {
                context.resetChapterCounter();
            }
            context.resetChapterSubCounters();

            List<ChapterElement> elements = this.chapterElements.flattenChapter(chapter);
            for (ChapterElement element : elements) {
                if (element.isHeading()) {
                    String heading_key = element.getType();
                    HeadingNumbering heading_numbers = new HeadingNumbering(this.theme.findStyle(heading_key));
                    String text = heading_numbers.renderCurrentAdvanced();
                    ComputedStyle styleN = document_styles.getStyle(heading_key + "_n");
                    styleN.updateNumberingWidth(styleN.measureText(text));
                } else if (element.isImage()) {
                    HeadingNumbering heading_numbers = new HeadingNumbering(this.theme.addJoined(ElementStyle2.IMAGE_CAPTION));
                    String text = heading_numbers.renderCurrentAdvanced();
                    ComputedStyle styleN = document_styles.getStyle(ElementStyle2.IMAGE_CAPTION_N.toString().toLowerCase());
                    styleN.updateNumberingWidth(styleN.measureText(text));
                } else if (element.isTable()) {
                    HeadingNumbering heading_numbers = new HeadingNumbering(this.theme.addJoined(ElementStyle2.TABLE_CAPTION));
                    String text = heading_numbers.renderCurrentAdvanced();
                    ComputedStyle styleN = document_styles.getStyle(ElementStyle2.TABLE_CAPTION_N.toString().toLowerCase());
                    styleN.updateNumberingWidth(styleN.measureText(text));
                } else if (element.isCode()) {
                    HeadingNumbering heading_numbers = new HeadingNumbering(this.theme.addJoined(ElementStyle2.CODE_CAPTION));
                    String text = heading_numbers.renderCurrentAdvanced();
                    ComputedStyle styleN = document_styles.getStyle(ElementStyle2.CODE_CAPTION_N.toString().toLowerCase());
                    styleN.updateNumberingWidth(styleN.measureText(text));
                }
            }
            this.pdfDocument.addAction(document_styles);
            context.resetChapterSubCounters();

            // use updated StyleSheet to render chapter
            ChapterType type = chapter.getType();
            if (type != ChapterType.TITLE) {

                PageType first_page_type = PageType.CHAPTER_FIRST_PAGE;
                if (type == ChapterType.PART) {
                    first_page_type = PageType.PART_FIRST_PAGE;
                } else if (type == ChapterType.APPENDIX) {
                    first_page_type = PageType.APPENDIX_FIRST_PAGE;
                } else if (chapter.isFrontMatter()) {
                    first_page_type = PageType.FRONT_MATTER_FIRST_PAGE;
                } else if (chapter.isBackMatter()) {
                    first_page_type = PageType.BACK_MATTER_FIRST_PAGE;
                }
                this.pdfDocument.addElement(new PageBreakElement(first_page_type, book.applyUpdateHook()));
                this.pdfDocument.addElement(this.createChapterHeading(chapter, this.theme));
                if (this.firstMainChapter != null &&
                        this.firstMainChapter == chapter &&
                        !this.book.doUpdate()) {
                    this.pdfDocument.addElement(new ClearanceElement());
                }
            } else {
                this.pdfDocument.getAnnotations().addOutlineEntry(
                        chapter.getId(),
                        this.pdfDocument.getBaseTitle(),
                        OutlineLevel.CHAPTER);
            }

            for (ChapterElement element : elements) {
                ElementStyle2 style = element.getStyleType();
                if (style == ElementStyle2.PAGE_BREAK) {
                    this.pdfDocument.finish();
                    continue;
                }
                if (style == ElementStyle2.TOC) {
                    String level = element.getAttribute("toc_level");
                    int depth = -1;
                    if (StringUtils.isNotEmpty(level)) {
                        if (level.equals("CHAPTER_TITLE")) {
                            depth = 0;
                        } else {
                            depth = Integer.parseInt(
                                    level.replaceAll("HEADING", ""));
                        }
                    }
                    this.pdfDocument.addElement(
                            new TocEntries(
                                    this.getNavigationBuilder(),
                                    chapter.getType() != ChapterType.TOC &&
                                            chapter.getType() != ChapterType.PART,
                                    chapter,
                                    chapter.getType(),
                                    depth));
                    continue;
                } else if (style == ElementStyle2.LIST_OF_FIGURES) {
                    this.pdfDocument.addElement(
                            new FigureListEntries(
                                    this.getNavigationBuilder(),
                                    chapter.getType() != ChapterType.LIST_OF_FIGURES &&
                                            chapter.getType() != ChapterType.PART,
                                    chapter,
                                    chapter.getType()));
                    continue;
                } else if (style == ElementStyle2.LIST_OF_TABLES) {
                    this.pdfDocument.addElement(
                            new TableListEntries(
                                    this.getNavigationBuilder(),
                                    chapter.getType() != ChapterType.LIST_OF_TABLES &&
                                            chapter.getType() != ChapterType.PART,
                                    chapter,
                                    chapter.getType()));
                    continue;
                } else if (style == ElementStyle2.LIST_OF_CODES) {
                    this.pdfDocument.addElement(
                            new CodeListEntries(
                                    this.getNavigationBuilder(),
                                    chapter.getType() != ChapterType.LIST_OF_CODES &&
                                            chapter.getType() != ChapterType.PART,
                                    chapter,
                                    chapter.getType()));
                    continue;
                } else if (style == ElementStyle2.LAYOUT_PAGE) {
                    ChapterLayout layout_page = new ChapterLayout(this.pdfDocument,
                            this.book.getPageLayout().getLayoutPage(element.getAttribute("layout_page")));
                    layout_page.setTitle(element.getId());
                    this.pdfDocument.addElement(layout_page);
                    continue;
                } else if (style == ElementStyle2.SINGLE_DESIGN_PAGE) {
                    ChapterLayout layout_page = new ChapterLayout(this.pdfDocument, element);
                    layout_page.setTitle(element.getId());
                    this.pdfDocument.addElement(layout_page);
                    continue;
                }
                boolean bIndent = element.getAttribute("indent") != null;
                List<BaseElement> renderedElements = element.render(chapter, this.theme, document_styles);
                for (BaseElement baseElement : renderedElements) {
                    baseElement.setTitle(element.getId());
                    if (bIndent) {
                        baseElement.setBordered();
                    }
                    this.pdfDocument.addElement(baseElement);
                }
            }
            this.pdfDocument.flushPending();
        } catch (Exception e) {
            throw new RuntimeException(chapter.getTitle(), e);
        }
    }

    /**
     * Creates the navigation tree on first use from the book, theme and flattener, then returns
     * that same instance for every later TOC and list element.
     */
    private ChapterTree getNavigationBuilder() {
        if (this.navigationBuilder == null) {
            this.navigationBuilder = new ChapterTree(this.book, this.theme, this.chapterElements);
        }
        return this.navigationBuilder;
    }

    /**
     * Carries state between createChapterHeading calls in chapter order. A part sets it from
     * isAppendixPart, and an always-top main chapter or a back-matter chapter clears it.
     * Appendices read it to pick their outline level.
     */
    private boolean appendixInPart = false;

    /**
     * Builds the heading element for a chapter: it picks the outline level and, for parts,
     * appendices and main chapters, puts the current rendered number in front of the HTML-escaped
     * title.
     */
    private SectionTitle createChapterHeading(Chapter chapter, Theme theme) {

        OutlineLevel outlineLevel;
        String title;

        if (chapter.isPart()) {
            outlineLevel = OutlineLevel.PART;
            this.appendixInPart = chapter.isAppendixPart();
            // renderCurrent shows the counter as it already stands, because the numbering context
            // has been positioned for this chapter beforehand.
            HeadingNumbering numbers = new HeadingNumbering(theme.addJoined(
                    ElementStyle2.PART_TITLE));
            String number = numbers.renderCurrent();
            // Only the title is escaped; the number is prepended as rendered. For example, a
            // number "Part I " and the title "A & B" give "Part I A &amp; B".
            title = number + StringEscapeUtils.escapeHtml4(chapter.getTitle());
        } else if (chapter.isAppendix()) {
            // An appendix that follows a part with an appendix part set, and has no clearing
            // chapter in between, gets the in-part outline level.
            if (this.appendixInPart) {
                outlineLevel = OutlineLevel.APPENDIX_IN_PART;
            } else {
                outlineLevel = OutlineLevel.APPENDIX;
            }
            HeadingNumbering numbers = new HeadingNumbering(theme.addJoined(
                    ElementStyle2.APPENDIX_TITLE));
            String number = numbers.renderCurrent();
            title = number + StringEscapeUtils.escapeHtml4(chapter.getTitle());
        } else if (chapter.isMain()) {
            if (chapter.isAlwaysTop()) {
                this.appendixInPart = false;
                outlineLevel = OutlineLevel.CHAPTER_ALWAYS_TOP;
            } else {
                outlineLevel = OutlineLevel.CHAPTER;
            }
            HeadingNumbering numbers = new HeadingNumbering(theme.addJoined(
                    ElementStyle2.CHAPTER_TITLE));
            String number = numbers.renderCurrent();
            title = number + StringEscapeUtils.escapeHtml4(chapter.getTitle());
        } else {
            // Unnumbered chapters get no number prefix. Back matter also ends any appendix-part
            // grouping, and every other unnumbered chapter is outlined at chapter level.
            if (chapter.isBackMatter()) {
                this.appendixInPart = false;
                outlineLevel = OutlineLevel.BACK_MATTER;
            } else {
                outlineLevel = OutlineLevel.CHAPTER;
            }
            title = StringEscapeUtils.escapeHtml4(chapter.getTitle());
        }
        return new SectionTitle(chapter.getId(), title, outlineLevel,
                chapter.getSubtitle(), chapter.getAuthor());
    }

    @Override
    public final int getDepth() {
        if (this.finished) {
            return 100;
        }
        // Integer division truncates, so 5 pages over 60 elements gives 100/60 = 1.
        int progress = 20 * this.pdfDocument.getPageCount() / this.totalElements.get();
        int max = 20;
        int override = Integer.min(max, progress);
        int stream = Integer.min(79, this.pdfDocument.getContentStream().getProgress());
        return override + stream;
    }

    @Override
    public final boolean isNumbered() {
        return this.messages != null && !this.messages.isEmpty();
    }

    @Override
    public final void applyStyle(final ReaderNotice message) {
        if (this.messages == null) {
            this.messages = new ArrayList<ReaderNotice>();
        }
        this.messages.add(message);
    }

    @Override
    public final void setChildren(List<ReaderNotice> c) {
        this.messages = c;
    }

    @Override
    public final List<ReaderNotice> getChildren() {
        return this.messages;
    }
}
