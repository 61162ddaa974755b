/*
 * Serves the single-page design editor for one chapter element and stores what the editor posts
 * back. load needs the book to have a page layout. If it has none and the request carries a
 * pdf_page_layout id, that id is saved on the book first; otherwise the user is sent to a layout
 * setup page. load then builds a fresh layout holding only the book layout's paper size,
 * dimensions and margins, merges in the items parsed from the element's stored content, and hands
 * both to the design page. update turns the posted item_class, item_style and item_content arrays
 * into items, writes them as text into the element's content and increments the chapter version.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.layout.PdfPageLayoutItemFactory;
import com.zensario.book.domain.layout.PdfPageLayoutWriter;
import com.zensario.book.domain.layout.PdfPageLayoutReader;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.model.ModelDao;
import com.zensario.util.StreamUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/single_page_design")
public class SinglePageDesignController extends RequestController {
    @AccessControl2(roles = Role.WRITER,
            handler = EditorAccessHandler.class,
            tags = { "owner", "collaborator" })
    @Override
    public void load() {
        ChapterElement element;
        Chapter chapter;
        Book book;

        // In load, path segment 2 is the chapter id and segment 3 names the element; update
        // instead reads the element id from segment 2.
        chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
        book = chapter.getBook();

        // With no layout yet, a posted pdf_page_layout id is stored as a book property and saved
        // before going on; with no id the setup page is shown and nothing else runs.
        // createPageLayout below calls methods on book.getPageLayout() without a null check.
        if (book.getPageLayout() == null) {
            String layoutId;

            layoutId = getParameter("pdf_page_layout");

            if (StringUtils.isNotEmpty(layoutId)) {
                book.setProperty("PDF_PAGE_LAYOUT_ID", layoutId);
                book.save2();
            } else {
                forward("/book/single_page_design_setup_layout.jsp");
                return;
            }
        }

        PdfPageLayout layout;

        // The new layout starts with no items, so only the element's own records are merged into
        // it, and the book's own layout is only read.
        layout = createPageLayout(book);

        element = ModelDao.findById(
                ChapterElement.class,
                getPathSegment(3));

        String content;

        content = element.getContent();
        // Null or empty content merges an empty list, so a new element still opens with the page
        // geometry and no items.
        if (StringUtils.isNotEmpty(content)) {
            layout.mergeRevisionRecords(new PdfPageLayoutReader().read(new StringReader(content)).getItems());
        } else {
            layout.mergeRevisionRecords(new ArrayList());
        }

        request.setAttribute("pdf_page_layout", layout);

        request.setAttribute("element", ModelDao.findById(
                ChapterElement.class,
                getPathSegment(3)));

        forward("/book/single_page_design.jsp");
    }

    /**
     * Copies paper size, height, width and the six margins (top, bottom, and inside and outside on
     * both left and right) into a new layout; nothing else is set on it.
     */
    private static PdfPageLayout createPageLayout(Book book) {
        PdfPageLayout result;
        PdfPageLayout originalLayout;

        result = new PdfPageLayout();
        originalLayout = book.getPageLayout();

        result.setPaperSize(originalLayout.getPaperSize());
        result.setHeight(originalLayout.getHeight());
        result.setWidth(originalLayout.getWidth());
        result.setMarginTop(originalLayout.getMarginTop());
        result.setMarginBottom(originalLayout.getMarginBottom());
        result.setMarginInsideLeft(originalLayout.getMarginInsideLeft());
        result.setMarginOutsideLeft(originalLayout.getMarginOutsideLeft());
        result.setMarginInsideRight(originalLayout.getMarginInsideRight());
        result.setMarginOutsideRight(originalLayout.getMarginOutsideRight());

        return result;
    }


    @AccessControl2(roles = Role.WRITER,
            handler = EditorAccessHandler.class,
            tags = { "owner", "collaborator" })
    @NoTransaction
    public void update() {
        ChapterElement chapterElement;
        PdfPageLayoutItemFactory parser;
        List items;

        chapterElement = ModelDao.findById(
                ChapterElement.class,
                getPathSegment(2));

        // The three posted arrays go to the factory unchanged, and it decides how entries are
        // matched across them.
        parser = new PdfPageLayoutItemFactory(
                request.getParameterValues("item_class"),
                request.getParameterValues("item_style"),
                request.getParameterValues("item_content"));

        items = parser.buildItems();

        StringWriter writer = new StringWriter();
        try {
            // The text written here is what load reads back with PdfPageLayoutReader, so the
            // writer and reader formats must change together.
            new PdfPageLayoutWriter(items).write(writer);

            chapterElement.setContent(writer.toString());
            chapterElement.save2();
            // The element is saved first and the chapter's version incremented after, so every
            // design save also bumps the chapter version.
            chapterElement.getChapter().incrementVersion();

        } finally {
            // The writer is closed in finally, so it is released even when writing or saving
            // throws.
            StreamUtils.closeAll(writer);
        }
    }

}
