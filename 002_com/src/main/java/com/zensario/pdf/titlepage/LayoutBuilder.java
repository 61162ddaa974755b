package com.zensario.pdf.titlepage;

import com.zensario.book.domain.layout.LayoutItem;
import com.zensario.pdf.PageArea;
import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.syntax.appearance.TextObject;
import com.zensario.pdf.syntax.document.Document2;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.pdf.syntax.pages.PageType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws page layout blocks over the matching pages of the document.
 */
public final class LayoutBuilder {
    /**
     * Container for layout.
     */
    private PdfDocument document;

    /**
     * Paginated content.
     */
    private Document2 textStyle;

    /**
     * Dimensions of the page that blocks are sized and positioned within.
     */
    private float pageWidth;
    private float pageHeight;

    /**
     * Ordered list of layout blocks.
     */
    private List blocks = new ArrayList();

    /**
     * @param document document to draw layout blocks into
     */
    public LayoutBuilder(PdfDocument document) {
        this.document = document;
        this.textStyle = document.getContentStream();

        PageArea layout = document.getAnnotations().getPageArea();
        this.pageWidth = layout.getWidth();
        this.pageHeight = layout.getHeight();
    }

    /**
     * Creates blocks from the given layout items, skipping title and half title page items, and draws them
     * onto every page that is neither blank nor a design page. A page with empty content that follows a
     * design page is skipped as well.
     */
    public void layoutBlocks(List layoutDef) {
        for (Iterator layouts = layoutDef.iterator(); layouts.hasNext(); ) {
            LayoutItem layout = (LayoutItem) layouts.next();
            String section = layout.getPage();
            if ("half_title_page".equals(section) || "title_page".equals(section)) {
                continue;
            }
            LayoutBlock block = null;
            switch (layout.getType()) {
                case HORIZONTAL:
                    block = new HorizontalBlock();
                    break;
                case VERTICAL:
                    block = new BorderedBlock();
                    break;
                case TEXT:
                    block = new TitlePage();
                    break;
                case IMAGE:
                    block = new ImageBlock();
                    break;
            }
            if (block != null) {
                block.setup(document, layout, pageWidth, pageHeight);
                blocks.add(block);
            }
        }

        Page lastPage = null;
        for (Iterator pages = textStyle.getPages().iterator(); pages.hasNext(); ) {
            Page page = (Page) pages.next();

            PageType type = page.getPageType();
            if (type != PageType.BLANK_PAGE &&
                    type != PageType.DESIGN_PAGE &&
                    (lastPage == null ||
                            lastPage.getPageType() != PageType.DESIGN_PAGE ||
                            !page.isContentEmpty())) {
                TextObject content = page.getResourceEnd();
                content.translate(0.0f, pageHeight);
                for (Iterator blockElems = blocks.iterator(); blockElems.hasNext(); ) {
                    LayoutBlock block = (LayoutBlock) blockElems.next();
                    if (block.matchesPage(page)) {
                        block.draw(page);
                    }
                }
            }
            lastPage = page;
        }
    }

    /**
     * Constructs the layout blocks from layout definitions, skipping title and half title page items.
     */
    private void createBlocks(List layoutDef) {
        for (Iterator layouts = layoutDef.iterator(); layouts.hasNext(); ) {
            LayoutItem layout = (LayoutItem) layouts.next();
            String section = layout.getPage();
            if ("half_title_page".equals(section) || "title_page".equals(section)) {
                continue;
            }
            LayoutBlock block = null;
            switch (layout.getType()) {
                case HORIZONTAL:
                    block = new HorizontalBlock();
                    break;
                case VERTICAL:
                    block = new BorderedBlock();
                    break;
                case TEXT:
                    block = new TitlePage();
                    break;
                case IMAGE:
                    block = new ImageBlock();
                    break;
            }
            if (block != null) {
                block.setup(document, layout, pageWidth, pageHeight);
                blocks.add(block);
            }
        }
    }

    /**
     * Loops through all document pages and draws the matching blocks onto each page that is neither
     * blank nor a design page.
     */
    private void layoutPages() {
        Page lastPage = null;
        for (Iterator pages = textStyle.getPages().iterator(); pages.hasNext(); ) {
            Page page = (Page) pages.next();

            PageType type = page.getPageType();
            if (type != PageType.BLANK_PAGE &&
                    type != PageType.DESIGN_PAGE &&
                    (lastPage == null ||
                            lastPage.getPageType() != PageType.DESIGN_PAGE ||
                            !page.isContentEmpty())) {
                TextObject content = page.getResourceEnd();
                content.translate(0.0f, pageHeight);
                for (Iterator blockElems = blocks.iterator(); blockElems.hasNext(); ) {
                    LayoutBlock block = (LayoutBlock) blockElems.next();
                    if (block.matchesPage(page)) {
                        block.draw(page);
                    }
                }
            }
            lastPage = page;
        }
    }

    private void layoutPage(Page page) {
        for (Iterator blockElems = blocks.iterator(); blockElems.hasNext(); ) {
            LayoutBlock block = (LayoutBlock) blockElems.next();
            if (block.matchesPage(page)) {
                block.draw(page);
            }
        }
    }
}
