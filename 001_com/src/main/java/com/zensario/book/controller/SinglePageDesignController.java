/*
 * Drives a single-page PDF layout editor for a chapter element. load requires the book to have a
 * page layout, taking one from a parameter or sending the user to a setup page. It then builds a
 * working layout from the book's page geometry plus the items stored in the element's content.
 * update rebuilds the items from the submitted form, serializes them into the element's content
 * and saves the chapter with notification. The content written by update is the text that load
 * later reads back.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.layout.PdfPageLayoutItemFactory;
import com.zensario.book.domain.layout.PdfPageLayoutReader;
import com.zensario.book.domain.layout.PdfPageLayoutWriter;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route("/single_page_design")
public class SinglePageDesignController extends RequestController {

	@Override
	@AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
  public void load() {
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		Book book = chapter.getBook();
		// On first use, a "pdf_page_layout" parameter is saved as the book's layout and loading
		// continues; without it the setup page is shown instead.
		if (book.getPageLayout() == null) {
			String pageLayoutId = getParameter("pdf_page_layout");
			if (StringUtils.isNotBlank(pageLayoutId)) {
				book.setAttribute("PDF_PAGE_LAYOUT_ID", pageLayoutId);
				book.save();
			} else {
				forward("/book/single_page_design_setup_layout.jsp");
				return;
			}
		}
		
		// A fresh layout gets only the paper size, dimensions and margins, so merging items alters
		// this copy and not the object the book returned.
		PdfPageLayout pl = new PdfPageLayout();
		PdfPageLayout base = book.getPageLayout();
		pl.setPaperSize(base.getPaperSize());
		pl.setHeight(base.getHeight());
		pl.setWidth(base.getWidth());
		pl.setMarginTop(base.getMarginTop());
		pl.setMarginBottom(base.getMarginBottom());
		pl.setMarginInsideLeft(base.getMarginInsideLeft());
		pl.setMarginOutsideLeft(base.getMarginOutsideLeft());
		pl.setMarginInsideRight(base.getMarginInsideRight());
		pl.setMarginOutsideRight(base.getMarginOutsideRight());

		ChapterElement element = ModelDao.findById(ChapterElement.class, getPathSegment(3));
		String content = element.getContent();
		// Blank content merges an empty list, so the page receives a layout prepared the same way
		// whether or not items exist.
		if (StringUtils.isNotBlank(content)) {
			PdfPageLayoutReader reader = new PdfPageLayoutReader();
			pl.mergeRevisionRecords(reader.read(new StringReader(content)).getItems());
		} else {
			List source = new ArrayList();
			pl.mergeRevisionRecords(source);
		}
		request.setAttribute("pdf_page_layout", pl);
		request.setAttribute("element", ModelDao.findById(ChapterElement.class, getPathSegment(3)));
		forward("/book/single_page_design.jsp");
  }
	
	@AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
	@Transactional
	public void update() {
		ChapterElement element = ModelDao.findById(ChapterElement.class, getPathSegment(2));
		// The items come from three parallel request arrays: class, style and content.
		PdfPageLayoutItemFactory factory = new PdfPageLayoutItemFactory(request.getParameterValues("item_class"), request.getParameterValues("item_style"), request.getParameterValues("item_content"));
		List items = factory.buildItems();
		StringWriter writer = new StringWriter();
		try {
			PdfPageLayoutWriter w = new PdfPageLayoutWriter(items);
			// The serialized text replaces the element's content; load parses this same text back
			// with PdfPageLayoutReader.
			w.write(writer);
			element.setContent(writer.toString());
			element.save();
			Chapter c = element.getChapter();
			// The chapter is saved and notified after its element, so it is saved after the
			// element's new content.
			c.saveAndNotify();
		} finally {
			// The writer is closed in finally even if writing or saving throws.
			AppUtils.configHelper.closeAll(writer);
		}
	}
	
}
