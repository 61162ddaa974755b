package com.zensario.pdf.titlepage;

import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.layout.LayoutItem;
import com.zensario.book.domain.layout.PageLayoutXmlReader;
import com.zensario.pdf.PageArea;
import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.pdf.syntax.pages.PageType;

import java.io.StringReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Lays out the blocks of a chapter's page layout definition onto a design page.
 */
public final class ChapterLayout extends BaseElement {
    /**
     * Document this layout is being constructed within.
     */
    private PdfDocument document;

    /**
     * Layout items of the chapter.
     */
    private List layoutItems;

    /**
     * Reads the layout items from the chapter content; an empty content gives no items.
     */
    public ChapterLayout(PdfDocument document, ChapterElement chapter) {
        this(document, StringUtils.isNotEmpty(chapter.getContent()) ?
                new PageLayoutXmlReader().read(new StringReader(chapter.getContent())).getItems() :
                Collections.emptyList());
    }

    public ChapterLayout(PdfDocument document, List layoutItems) {
        this.document = document;
        this.layoutItems = layoutItems;
    }

    /**
     * Draws each layout block onto a design page and flushes it. Nothing is done without layout items.
     */
    @Override
    protected void render(float maxWidth) {
        if (layoutItems == null || layoutItems.isEmpty()) {
            return;
        }
        Page page = nextDesignPage();

        PageArea size = document.getLayout();
        float width = size.getWidth();
        float height = size.getHeight();

        for (Iterator elems = layoutItems.iterator(); elems.hasNext(); ) {
            LayoutItem item = (LayoutItem) elems.next();
            LayoutBlock block = setStyle(item);
            if (block != null) {
                block.setup(document, item, width, height);
                block.draw(page);
            }
        }
        context.flushCurrent();
    }

    /**
     * Reuses the current page if its content is empty, otherwise flushes to a new one, and marks the page
     * as a design page so that it is not seen as blank and not drawn over.
     */
    private Page nextDesignPage() {
        Page page = context.peekCurrent();
        if (page == null || !page.isContentEmpty()) {
            page = context.flushCurrent();
        }
        page.setPageType(PageType.DESIGN_PAGE);
        return page;
    }

    /**
     * Instantiates implementation class for layout item. Returns null if a layout type is not recognised.
     */
    private static LayoutBlock setStyle(LayoutItem item) {
        switch (item.getType()) {
            case HORIZONTAL:
                return new HorizontalBlock();
            case VERTICAL:
                return new BorderedBlock();
            case TEXT:
                return new TitlePage();
            case IMAGE:
                return new ImageBlock(false);
        }
        return null;
    }
}
