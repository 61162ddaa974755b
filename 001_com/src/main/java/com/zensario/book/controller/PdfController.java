/*
 * Web endpoints under /pdf that turn a book, a single chapter or a publishing snapshot into a PDF
 * export file and send it. In form and build, path segment 2 holds either a chapter id or a book
 * id, and the chapter lookup runs first. The build actions first store the requested theme and
 * page layout on the book through applyPdfSettings. They then register the PdfExporter under a key
 * with putProgress, stream the export into a file from ExportFile.createPdf and call finish.
 * Failures are recorded on the exporter as ErrorReports instead of being thrown, and
 * downloadChapter reuses a stored export while it is still current, building one otherwise.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.DrmException;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.PdfExporter;
import com.zensario.book.domain.Publishing;
import com.zensario.theme.numbering.ErrorReport;
import com.zensario.theme.numbering.ErrorType;

import java.io.FileOutputStream;

@Route(path="/pdf")
public class PdfController extends FileOutputController {

	@AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner", "collaborator", "reviewer"})
	public void form() {
		// The id may name a chapter or a book; a chapter id resolves to the chapter's owning book,
		// otherwise the id is looked up as a book.
		String bookId = getPathSegment(2);
    	Book book = null;
		
		Chapter chapter = Chapter.findChapter(bookId);
		if (chapter != null) {
			book = chapter.getBook();
		} else {
			book = BookRepository.findBook(bookId);
		}
		
		// The already_build flag is only set when an export for this id exists, so the page can
		// show that a PDF was built before.
		if (ExportFile.exists(bookId, ExportType.PDF)) {
			request.setAttribute("already_build", Boolean.TRUE);
    	}
    	
		request.setAttribute("book", book);
		forward("/book/export_pdf.jsp");
	}
	
	/**
	 * 전체 PDF 변환
	 */
	@AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner", "collaborator", "reviewer"})
	public void build() {
		// Created before the try so both catch blocks can attach error reports to it.
		PdfExporter res = new PdfExporter();
		try {
			Book book = null;
			
			String bookId = getPathSegment(2);
			Chapter chapter = Chapter.findChapter(bookId);
			if (chapter != null) {
				book = chapter.getBook();
				
				this.applyPdfSettings(book);
			} else {
				book = BookRepository.findBook(bookId);
				this.applyPdfSettings(book);
			}
			
			// Registered before the export starts, keyed by the path id, which is a chapter id or
			// a book id depending on what was requested.
			this.putProgress(bookId, res);
			
			ExportFile f = ExportFile.createPdf(bookId, book.isDrmEnabled());
			// For a chapter id only that chapter is exported; for a book id chapter stays null.
			// The document link is always built from the book's own id.
			res.exportChapter(new FileOutputStream(f.getFile()), book, chapter, null, this.newDocumentLink(book.getId()));
			f.close();
			res.finish();
		} catch (DrmException e) {
			e.printStackTrace();
			res.addError(new ErrorReport(ErrorType.DRM_FAILED, null, null, "DRM_FAILED: " + e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			res.addError(new ErrorReport(e));
		}
	}
	
	/**
	 * 출판을 위한 PDF 변환
	 */
	@AccessControl2(roles=Role.WRITER, handler=BookAccessHandler.class, tags={"owner", "collaborator", "reviewer"})
	public void buildForPublishing() {
		// Null until the exporter is created, so a failure while loading the book or applying
		// settings leaves nothing to record the error on; hence the null check in the catch.
		PdfExporter res = null;
		try {
			String bookId = getPathSegment(2);
			// Segments 2 to 4 carry the book id, the publishing id and the time tag.
			String publishingId = getPathSegment(3);
			String timeTag = getPathSegment(4);
			Book book = BookRepository.findBook(bookId);
			
			this.applyPdfSettings(book);
			
			res = new PdfExporter();
			// Progress here is keyed by the publishing id, not the book id.
			this.putProgress(publishingId, res);
			
			// The output file token comes from all three path segments, not from the book id
			// alone.
			String token = this.chooseFileName(bookId, publishingId, timeTag);
			
			ExportFile f = ExportFile.createPdf(token, book.isDrmEnabled());
			// Exports the whole book (chapter null), passes the name parameter through and builds
			// the document link from the publishing id.
			res.exportChapter(new FileOutputStream(f.getFile()), book, null, this.getParameter("name"), this.newDocumentLink(publishingId));
			f.close();
			res.finish();
		} catch (Exception e) {
			e.printStackTrace();
			if (res != null) {
				res.addError(new ErrorReport(e));
			}
		}
	}
	
	/**
	 * Copies the pdf_theme and pdf_page_layout parameters onto the book and saves only when either
	 * differs from the stored attribute, so repeated builds with the same settings skip the save.
	 * Both parameters must be present because equals is called on them.
	 */
	private void applyPdfSettings(Book book) {
		String pdfThemeId = this.getParameter("pdf_theme");
		String pdfPageLayoutId = this.getParameter("pdf_page_layout");
		
		if (!pdfThemeId.equals(book.getAttribute("PDF_THEME_ID")) || !pdfPageLayoutId.equals(book.getAttribute("PDF_PAGE_LAYOUT_ID"))) {
			book.setAttribute("PDF_THEME_ID", pdfThemeId);
			book.setAttribute("PDF_PAGE_LAYOUT_ID", pdfPageLayoutId);
			
			book.save();
		}
	}
	
	@AccessControl3(handler=ViewerAccessHandler.class)
	public void download() {
		this.sendExportFile(ExportType.PDF);
	}
	
	@NoTransaction
	@AccessControl3(handler=ViewerAccessHandler.class)
	public void downloadChapter() {
		String publishingId = this.getPathSegment(2);
		String chapterId = this.getPathSegment(3);
		
		boolean onTime = false;
		Book book;
		Chapter chapter = null;
		Publishing publishing = null;
		ExportFile res = null;
		
		// getBookOrDefault resolves the book from the publishing id together with the publishing,
		// which may be null.
		publishing = AppHelper.getPublishing(publishingId);
		book = AppHelper.getBookOrDefault(publishingId, publishing);
		
		// Time-tagged publishings export the chapter as it stood in that publishing; otherwise the
		// live chapter and the plain export cache are used.
		if (publishing != null && publishing.isTimeTag()) {
			onTime = true;
		}
		
		if (onTime) {
			res = ExportFile.findPublishingExport(chapterId, publishing, ExportType.PDF);
		} else {
			res = ExportFile.findExport(chapterId, ExportType.PDF);
			if (res != null) {
				chapter = Chapter.findChapter(chapterId);
				// A cached export is dropped when the chapter was edited after the file was made,
				// e.g. edited at 2000 ms and created at 1500 ms, which forces a rebuild.
				if (chapter != null && chapter.getContentEditedTimeInMillis() > res.getCreateTimeInMillis()) {
					res = null;
				}
			}
		}
		
		if (res == null) {
			PdfExporter exporter = new PdfExporter();
			try {
				if (onTime) {
					// Overlays the publishing's timed content onto the book, then picks the
					// chapter with the requested id from that book's chapter list.
					publishing.applyTimedContentToBook(book);
					for (Chapter chap : book.getChapters()) {
						if (chapterId.equals(chap.getId())) {
							chapter = chap; break;
						}
					}
				} else {
					chapter = Chapter.findChapter(chapterId);
				}
				
				// An unknown chapter ends in a not-found response, and no file is created.
				if (chapter == null) {
					this.sendNotFound();
					return;
				} else {
					if (onTime) {
						res = ExportFile.createForPublishing(chapterId, publishing, book.isDrmEnabled());
						// Records the publishing id on the export file so the export is tied to
						// this publishing.
						res.setAttribute("PUBLISHING_ID", publishing.getId());
					} else {
						res = ExportFile.createPdf(chapterId, book.isDrmEnabled());
					}
					exporter.exportChapter(new FileOutputStream(res.getFile()), book, chapter, null, this.newDocumentLink(book.getId()));
					res.close();
					exporter.finish();
				}
			} catch (DrmException e) {
				e.printStackTrace();
				exporter.addError(new ErrorReport(ErrorType.DRM_FAILED, null, null, "DRM_FAILED: " + e.getMessage()));
				// Clearing res on failure keeps a partly written file from being sent.
				res = null;
			} catch (Exception e) {
				e.printStackTrace();
				exporter.addError(new ErrorReport(e));
				res = null;
			}
		}
		
		// Only a cached or freshly built export reaches the client; after a failed build nothing
		// is sent.
		if (res != null) {
			this.sendFile(res.getFileName(), res.getFile(), res.getSize());
		}
	}
	
}
