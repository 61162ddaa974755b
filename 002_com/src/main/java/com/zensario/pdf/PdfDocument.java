/*
 * Collects the state for building one PDF: metadata, page layout, a DocumentWriter for the
 * content, shared PdfResources and a RenderContext that receives elements. Elements are queued
 * with addElement and handed to the RenderContext by flushPending or finish. save then closes the
 * context, lays out page items and writes everything through a PdfWriter. PdfResources and
 * RenderContext are both built with a reference to this document, and PdfResources reads the
 * content stream back from it when creating images.
 */
package com.zensario.pdf;

import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.titlepage.LayoutBuilder;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.pdf.syntax.document.Document2;
import com.zensario.pdf.syntax.document.DocumentWriter;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppEnvironment;
import com.zensario.util.IoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PdfDocument {
    private String overrideTitle;
    private String title;
    private String author;
    private String subject;
    private String keywords;
    private PageArea layout;
    private DocumentWriter contentStream;
    private PdfResources resources;
    private RenderContext annotations;
    private int pageCount;
    private boolean compressed;

    public PdfDocument() {
        // Defaults to the small page size with 30-point margins on every side.
        this(new PageArea(PdfUtils.smallPageSize, 30, 30, 30, 30));
    }

    public PdfDocument(PageArea layout) {
        this.layout = layout;
        contentStream = new DocumentWriter(layout);
        resources = new PdfResources(this);
        annotations = new RenderContext(this);
    }

    public final String getTitle() {
        if (overrideTitle == null) {
            return title;
        }
        return overrideTitle;
    }

    /**
     * Only sets the override; getBaseTitle still returns the title from setMetadata.
     */
    public final void setTitle(String title) {
        this.overrideTitle = title;
    }

    public final String getBaseTitle() {
        return title;
    }

    public final String getAuthor() {
        return author;
    }

    public final String getSubject() {
        return subject;
    }

    public final String getKeywords() {
        return keywords;
    }

    /**
     * Only title, keywords, creator and producer reach the writer's info entry; author and subject
     * are kept here for the getters.
     */
    public final void setMetadata(String title, String authors, String subject, String keywords,
                                  String creator, String producer) {
        this.title = title;
        author = authors;
        this.subject = subject;
        this.keywords = keywords;
        contentStream.addInfo(title, keywords, creator, producer);
    }

    public final void endPage() {
        contentStream.getDocument().close();
    }

    public final void flushResources() {
        resources.clearFontCache();
    }

    private String getStreamData() {
        return contentStream.getFileId();
    }

    public final PageArea getLayout() {
        return layout;
    }

    public final PdfResources getResources() {
        return resources;
    }

    public final void addAction(StyleSheet action) {
        annotations.addImage(action);
    }

    public final Document2 getContentStream() {
        return contentStream.getDocument();
    }

    public final RenderContext getAnnotations() {
        return annotations;
    }

    private List pendingElements = new ArrayList();

    /**
     * Links the previously queued element to this one through setNext, so the queue forms a chain
     * in insertion order, and gives each element the RenderContext.
     */
    public final void addElement(BaseElement item) {
        if (!pendingElements.isEmpty()) {
            BaseElement last = (BaseElement) pendingElements.get(pendingElements.size() - 1);
            last.setNext(item);
        }
        item.setContext(annotations);
        pendingElements.add(item);
    }

    /**
     * Saves the first ordered-list counter before flushing and restores it afterwards, so the
     * flush leaves that numbering unchanged, then returns the page that the RenderContext flushes.
     */
    public final Page finish() {
        NumberingContext counter = NumberingContext.current();
        int previousListIndex = counter.getCounter(ElementStyle2.ORDERED_LIST1);
        flushPending();
        counter.setCounter(ElementStyle2.ORDERED_LIST1, previousListIndex);
        return annotations.flushCurrent();
    }

    /**
     * Sets each element's title as the numbering source before handing it on and adds one to
     * pageCount per element; the queue is emptied afterwards, so no element is handed over twice.
     */
    public final void flushPending() {
        NumberingContext counter = NumberingContext.current();
        for (Object element : pendingElements) {
            BaseElement item = (BaseElement) element;
            counter.setCurrentSource(item.getTitle());
            annotations.addElement(item);
            ++pageCount;
        }
        pendingElements.clear();
    }

    public final int getPageCount() {
        return pageCount;
    }

    /**
     * The RenderContext is closed before the layout items are built and before the content is
     * written. An IOException is rethrown as a RuntimeException, and the output and resources are
     * closed quietly in every case.
     */
    public final void save(PdfWriter output) {
        try {
            annotations.close();
            if (layout.hasItems()) {
                new LayoutBuilder(this).layoutBlocks(layout.getItems());
            }
            contentStream.write(output);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        } finally {
            IoUtils ioUtils = AppEnvironment.context;
            IoUtils.closeQuietly(output, resources);
        }
    }

    public final boolean isCompressed() {
        return compressed;
    }

    public final void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
