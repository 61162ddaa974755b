/*
 * Serves HTML export of a book. form shows the export page, build and buildForPublishing run an
 * HtmlExporter, and download sends the finished file. Both build methods first copy the theme and
 * viewer layout request parameters onto the book. They then run the export under the user's and
 * the book's locale, with progress registered under an id so a client can poll it. A failure is
 * printed and handed to the exporter as an ErrorReport instead of being thrown to the caller.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.epub.HtmlExporter;
import com.zensario.theme.numbering.ErrorReport;

@Route("/html")
public class HtmlController extends FileOutputController {
		
	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags={"owner","collaborator","reviewer"})
	public void form() {
		String bookId = getPathSegment(2);
		Book book = BookRepository.findBook(bookId);
		// The already_build flag is set only when an HTML export file for this book already
		// exists; otherwise the attribute is left absent.
		if (ExportFile.exists(bookId, ExportType.HTML))
			request.setAttribute("already_build",Boolean.TRUE);
		request.setAttribute("book",book);
		forward("/book/export_html.jsp");
	}	

	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags={"owner","collaborator","reviewer"})
	public void build() {
		String bookId = getPathSegment(2);
		Book book = BookRepository.findBook(bookId);
		// Theme settings are stored on the book before the exporter is created, so the export
		// reads the values sent with this request.
		applyThemeSettings(book);	
		HtmlExporter exporter = new HtmlExporter(book,bookId);	
		try {
			new LocaleSwitcher();
			LocaleSwitcher.runWithUserLocale(getUser(),book.getLocale(),() -> {
				// Progress is registered under the book id before the export starts, and the
				// document link handed to the export is built from the same id.
				putProgress(bookId,exporter);
				exporter.export(newDocumentLink(bookId));
			});
		} catch(Exception error) {
			error.printStackTrace();
			// The error goes to the exporter rather than to the caller, so a client following the
			// progress sees it.
			exporter.addError(new ErrorReport(error));
		}
	}

	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags={"owner","collaborator","reviewer"})
	public void buildForPublishing() {
		String bookId = getPathSegment(2);
		String publishingId = getPathSegment(3);
		String suffix = getPathSegment(4);
		Book book = BookRepository.findBook(bookId);
		applyThemeSettings(book);
		// Unlike build, the output name comes from chooseFileName, and progress and link are keyed
		// by the publishing id, so several publishing builds of one book stay apart.
		String fileName = chooseFileName(bookId,publishingId,suffix);
		HtmlExporter exporter = new HtmlExporter(book,fileName);
		try {
			new LocaleSwitcher();
			LocaleSwitcher.runWithUserLocale(getUser(),book.getLocale(),() -> {
				putProgress(publishingId,exporter);
				exporter.export(newDocumentLink(publishingId));
			});
		} catch(Exception error) {
			error.printStackTrace();
			exporter.addError(new ErrorReport(error));
		}
	}

	private void applyThemeSettings(Book book) {
		var themeId = getParameter("html_theme");
		var viewerLayoutId = getParameter("html_viewer_layout");
		boolean updated = false;
		if (themeId != null && !themeId.equals(book.getAttribute("HTML_THEME_ID"))) {
			book.setAttribute("HTML_THEME_ID", themeId);
			updated = true;
		}
		// A missing viewer layout parameter clears a stored layout: if the book holds one and the
		// request sends none, the attribute is set to null. A missing theme parameter, by
		// contrast, leaves the theme unchanged.
		if ((viewerLayoutId != null && !viewerLayoutId.equals(book.getAttribute("HTML_VIEWER_LAYOUT_ID"))) ||
			(viewerLayoutId == null && book.getAttribute("HTML_VIEWER_LAYOUT_ID") != null)) {
			book.setAttribute("HTML_VIEWER_LAYOUT_ID", viewerLayoutId);
			updated = true;
		}
		// The book is saved only when at least one value actually changed.
		if (updated) book.save();
	}

	@AccessControl3(handler=ViewerAccessHandler.class)
	public void download() {
		sendExportFile(ExportType.HTML);
	}

}
