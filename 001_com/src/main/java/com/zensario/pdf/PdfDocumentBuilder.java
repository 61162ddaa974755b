/*
 * Queues PDF components and writes them out through one ElementWriter, sharing a PdfWriter, a
 * PdfResourceManager and a PageGeometry that the constructor creates around this builder.
 * addComponent chains each new component to the previous one and gives it the writer.
 * flushComponents or createPageDocument then writes the queue in order and empties it. writeTo
 * comes last: it closes the element writer, lays out bookmark pages when the geometry has layout
 * items, writes the document to the stream and closes the stream and resources. Title, author,
 * subject, creator, header and footnote settings are kept here for the components to read back.
 */
package com.zensario.pdf;

import com.zensario.base.tool.text.TextTemplate;
import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.component.PageBreakComponent;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.title.PdfBookmarks;
import com.zensario.pdf.style.PdfContext;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.writer.PdfDocument;
import com.zensario.pdf.syntax.writer.PdfWriter;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * PdfDocumentBuilder collects components of a PDF document and writes the document to an output stream.
 *
 */
public final class PdfDocumentBuilder {

    private PdfText titleText;
    private String author;
    private String subject;
    private String creator;
    /**
     * Optional body font; when it is unset, getFont falls back to the title text.
     */
    private PdfText font;

    private TextTemplate header;

    private PdfWriter contentStream;
    private PageGeometry pageLayout;
    private PdfResourceManager resourceManager;
    private ElementWriter componentWriter;
    
    private boolean tocEnabled;

    private StyleProperty footnoteStyle;

    /**
     * Default geometry is an A5 page, 417 by 592 points, with 30-point top, bottom, inner and
     * outer margins.
     */
    public PdfDocumentBuilder() {
        this(new PageGeometry(PdfUtils.A5_SIZE, 30, 30, 30, 30));
    }

    /**
     * The PdfWriter gets the layout, while the resource manager and the element writer each get
     * this builder.
     */
    public PdfDocumentBuilder(PageGeometry layout) {
        this.pageLayout = layout;
        this.contentStream = new PdfWriter(layout);
        this.resourceManager = new PdfResourceManager(this);
        this.componentWriter = new ElementWriter(this);
    }

    /**
     * Returns null when neither setFont nor setMetadata has been called.
     */
    public final PdfText getFont() {
        return font == null ? titleText : font;
    }

    public final void setFont(String name) {
        this.font = new PdfText(name);
    }

    public final PdfText getTitleText() {
        return titleText;
    }

    public final String getAuthor() {
        return author;
    }

    public final String getSubject() {
        return subject;
    }

    public final String getCreator() {
        return creator;
    }

    /**
     * format and publisher go only to the writer's info and are not kept here; the title's literal
     * "\n" sequences become spaces there.
     */
    public final void setMetadata(String title, String author, String subject, String creator,
            String format, String publisher) {
        this.titleText = new PdfText(title);
        this.author = author;
        this.subject = subject;
        this.creator = creator;
        contentStream.setInfo(this.titleText.getSingleLine(), creator, format, publisher);
    }

    public final TextTemplate getHeader() {
        return header;
    }

    public final void setHeader(TextTemplate header) {
        this.header = header;
    }


    public final void finishContent() {
        contentStream.getDocument().markFinished();
    }

    /**
     * Only enables the font registry's fallback through clearFonts; the resource manager itself is
     * closed by writeTo.
     */
    public final void closeResources() {
        resourceManager.clearFonts();
    }

    public final PageGeometry getPageLayout() {
        return pageLayout;
    }

    public final PdfResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * A PdfContext goes straight to the element writer, while the PdfComponent overload below is
     * queued until the next flush.
     */
    public final void addContentItem(PdfContext item) {
        componentWriter.addContext(item);
    }

    public final void addPageBreak() {
        addComponent(new PageBreakComponent());
    }

    public final void addContentItem(PdfComponent item) {
        addComponent(item);
    }

    public final PdfDocument getContentStream() {
        return contentStream.getDocument();
    }

    public final ElementWriter getComponentWriter() {
        return componentWriter;
    }

    //
    // Page Construction
    //

    private List<PdfComponent> components = new ArrayList<PdfComponent>();

    /**
     * The current last component gets this one as its next before it is appended, so the queue
     * forms a chain in insertion order; the first component has no predecessor to link.
     */
    public final void addComponent(PdfComponent component) {
        if (!components.isEmpty()) {
            PdfComponent last = components.get(components.size() - 1);
            last.setNext(component);
        }
        component.setWriter(componentWriter);
        components.add(component);
    }

    // keeps the ordered list counter unchanged while the pending components are flushed
    public final Page createPageDocument() {
        NumberingContext numberingContext = NumberingContext.current();
        int olCurrentNo = numberingContext.getNumber(StyleType.ORDERED_LIST1);
        flushComponents();
        numberingContext.setNumber(StyleType.ORDERED_LIST1, olCurrentNo);
        // The page the element writer is on after the flush, which is where the next content will
        // go.
        return componentWriter.getCurrentPage();
    }

    public final void flushComponents() {
        NumberingContext numberingContext = NumberingContext.current();
        for (PdfComponent child : this.components) {
            // The source path is set before each write so the numbering context refers to the
            // component being written.
            numberingContext.setSourcePath(child.getSourcePath());
            componentWriter.write(child);
            // Counts written components, not pages: three components make it 3, however many pages
            // they fill.
            ++pageCount;
        }
        components.clear();
    }
    
    private int pageCount;
    public final int getPageCount() {
        return pageCount;
    }

    /**
     * Closes the output stream and the resource manager when done.
     */
    public final void writeTo(PdfOutputStream os) {
        try {
            // The element writer is closed first so its pending content reaches the document
            // before bookmarks and output are produced.
            this.componentWriter.close();
            if (pageLayout.hasLayoutItems()) {
                PdfBookmarks bookmarks;
                bookmarks = new PdfBookmarks(this);
                bookmarks.layoutPages(pageLayout.getLayoutItems());
            }
            this.contentStream.write(os);
        } catch (IOException e) {
            // IOException is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        } finally {
            // The stream and the resource manager are closed even when writing fails.
            AppUtils.configHelper.closeAll(os, resourceManager);
        }
    }

    public final PdfDocument getPdfDocument() {
        return getContentStream();
    }

    public final PdfResourceManager getImages() {
        return resourceManager;
    }

    /**
     * Reads the same flag as isTocEnabled.
     */
    public final boolean isAlwaysIndent() {
        return tocEnabled;
    }

    /**
     * The theme's table footnote setting, which places the footnotes of tables.
     */
    public final StyleProperty getFootnoteStyle() {
        return footnoteStyle;
    }

    public final void setFootnoteStyle(StyleProperty footnoteStyle) {
        this.footnoteStyle = footnoteStyle;
    }

    public final boolean isTocEnabled() {
        return tocEnabled;
    }

    public final void setTocEnabled(boolean tocEnabled) {
        this.tocEnabled = tocEnabled;
    }
 
    public final void setWritePageNumbers(boolean writePageNumbers) {
        // Passed on to the element writer and not stored in this builder.
        this.componentWriter.setWritePageNumbers(writePageNumbers);
    }

}
