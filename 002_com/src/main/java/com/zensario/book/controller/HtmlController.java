/*
 * Builds and serves HTML exports of a book. form tells the page whether an HTML ExportFile already
 * exists for the book. build stores the chosen theme on the book and runs an HtmlMaker registered
 * under the book id. download hands the stored export to FileOutputController.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.Access;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.OutputFormat;
import com.zensario.epub.HtmlMaker;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.theme.context.ReaderNotice;

import java.util.List;

@Route(path="/html")
public class HtmlController extends FileOutputController {
	private static String downloadPath = "/r/html/download/";

	@Secured(roles = {Role.WRITER}, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
	public void form() {
		String	sBookId = getPathSegment(2);
		Book	book = EntityDao.findFirstById(Book.class, sBookId);
		WhereCondition	whereCond = new WhereCondition();
		whereCond.equalTo("REFERENCE", sBookId);
		whereCond.equalTo("TYPE", OutputFormat.HTML);
		List<ExportFile> temp = EntityDao.findByCondition(ExportFile.class, whereCond);
		// A matching row, keyed by REFERENCE equal to the book id and TYPE equal to HTML, sets
		// already_build; otherwise the attribute stays absent.
		if (temp.size() > 0) {
			request.setAttribute("already_build", Boolean.TRUE);
		}
		request.setAttribute("book", book);
		forward("/book/export_html.jsp");
	}

	@Secured(roles = {Role.WRITER}, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
	public void build() {
		HtmlMaker	hMaker = null;
		try {
			String	sId = getPathSegment(2);
			Book	book = EntityDao.findFirstById(Book.class, sId);
			applyHtmlTheme(book);
			hMaker = new HtmlMaker(book, sId);
			putBuildStatus(sId, hMaker);
			getLongParameter(sId);
			hMaker.export();
		} catch(Exception ex) {
			ex.printStackTrace();
			if (hMaker != null) {
				hMaker.applyStyle(new ReaderNotice(ex));
			}
		}
	}

	/**
	 * The theme id is kept in the book's EPUB_THEME_ID attribute, and the book is saved only when
	 * the submitted value differs from it.
	 */
	private void applyHtmlTheme(Book book) {
		String	sTheme = getParameter("html_theme");
		boolean	updateBook = false;
		if (!sTheme.equals(book.getAttribute("EPUB_THEME_ID"))) {
			updateBook = true;
			book.setAttribute("EPUB_THEME_ID", sTheme);
		}
		if (updateBook) {
			book.save2();
		}
	}

	@Access(handler = ViewerAccessHandler.class)
	public void download() {
		sendExportFile(OutputFormat.HTML);
	}

}
