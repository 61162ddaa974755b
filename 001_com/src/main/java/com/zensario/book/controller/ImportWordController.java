/*
 * Imports Word documents as chapters of a book or as a new book. upload stores the file and runs a
 * WordChapterImporter through importUploadedFile. For the special id TEMP_BOOK_IMPORT it instead
 * renders a review panel into the session, which getTemp returns once. save then imports a
 * document using the chapter choices posted as parameters. Temporary images are served once each
 * through getTempImage.
 */
package com.zensario.book.controller;

import com.zensario.AppType;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RateLimiter;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AppStorage;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.license.LicenseCheck;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.web.upload.UploadHandler;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.imports.word.WordChapterImporter;
import com.zensario.quota.LicenseChecker;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.IdGenerator;
import com.zensario.word.WordDocumentImporter;
import com.zensario.word.WordImportPanel;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

@Route("/import_chapter_from_file")
public class ImportWordController extends RequestController {
	@Override
	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags="owner")
	@LicenseCheck("book")
	public void load() {
		request.setAttribute("book",BookRepository.findBook(getPathSegment(2)));
		forward("/book/chapter_import_from_file.jsp");
	}

	@AccessControl2(roles=Role.WRITER)
	@LicenseCheck("book")
	public void load2() {
		BookQuota quota = new BookQuota(DocumentType.BOOK);
		// The quota is checked before the license. An over-quota user gets an inline caution with
		// both limits; a user within quota but past the license count gets the license limit page;
		// only otherwise is the form shown.
		if (!quota.canCreate()) {
			writeText("<div class='rabbitz_caution'><p style='margin-top: 5px;'>" +
				I18n.formatCurrent("label.book_creation_limit",quota.getBookLimit(),quota.getVisualLimit())
				+ "</p></div>");
		} else {
			LicenseChecker checker = LicenseChecker.ofType(AppType.BOOK.getId());
			if (!checker.allowsOneMore()) {
				LicenseManager.showBookLimitPage(request,response);
			} else {
				forward("/book/chapter_import_from_file.jsp");
			}
		}
	}

	@LicenseCheck("book")
	@Transactional
	public void upload() {
		// The upload handler id is the fourth path segment, while importUploadedFile reads the
		// book id from the third.
		String id = getPathSegment(3);
		new UploadHandler(id,request).handleFiles(new WordImportHandler(this,id));
	}

	@AccessControl2(roles=Role.WRITER)
	public void monitorProgress() {
		RateLimiter.writeRateHeader(getPathSegment(2),response);
	}

	@AccessControl2(roles=Role.WRITER)
	public void getTemp() {
		writeText((String)getSession().getAttribute("WORD_IMPORT_PANEL_HTML"));
		// The panel HTML is removed after being written, so it can be fetched only once per
		// upload.
		getSession().removeAttribute("WORD_IMPORT_PANEL_HTML");
	}

	@Transactional
	public void getTempImage() {	
		Upload upload = ModelDao.findById(Upload.class,getPathSegment(2));
		if (upload != null) {
			File file = upload.getFile();
			try {
				// Record and file are deleted in finally, even when sending fails, so each
				// temporary image can be fetched only once.
				sendFileAttachment(file);
			} finally {
				upload.delete();
				file.delete();
			}
		} 
	}

	@AccessControl2(roles=Role.WRITER)
	@LicenseCheck("book")
	public void save() {
		String filePath = getParameter("file");
		WordDocumentImporter importer =	new	WordDocumentImporter(
			getParameterValues("removable"),
			getParameterValues("chapter_titles"),
			getParameterValues("chapter_positions"),
			getParameterValues("chapter_types"),
			getParameterValues("chapter_bookmarks")	
			);
		// erase_numberings is enabled only by the exact string "true"; any other or missing value
		// disables it.
		importer.importDocument(
			filePath,
			getParameter("title"),
			getParameter("type"),
			getParameter("language"),
			getParameter("table_layout"),
			"true".equals(getParameter("erase_numberings")));
	}

	static void importUploadedFile(ImportWordController controller, FileItem item) throws Exception {
		// The upload is written under a freshly generated id in the default app storage directory,
		// not under its original name.
		File file = new File(AppStorage.DEFAULT.getDirectory(), IdGenerator.generate());
		item.write(file);
		String bookId = controller.getPathSegment(2);
		try {
			Book book = BookRepository.findBook(bookId);
			// When no book exists for the id, an unsaved Book carrying only that id is used; this
			// is how TEMP_BOOK_IMPORT gets a target.
			if (book == null) {
				book = new Book();
				book.setId(bookId);
			}
			WordChapterImporter importer = new WordChapterImporter();
			// The chapter title passed in is the upload name with ".docx" removed, so "Intro.docx"
			// becomes "Intro".
			importer.importFile(book, file, item.getName().replaceAll(".docx", ""));
			if ("TEMP_BOOK_IMPORT".equals(book.getId())) {
				controller.getSession().setAttribute("WORD_IMPORT_PANEL_HTML", new WordImportPanel(file, importer).render());
			}
		} finally {
			// the temporary import keeps the file until the panel has been used
			if ("TEMP_BOOK_IMPORT".equals(bookId)) {
				file.deleteOnExit();
			} else {
				file.delete();
			}
			// The numbering context is released on every path, including failures, after the
			// import has used it.
			NumberingContext.release();
		}
	}
}
