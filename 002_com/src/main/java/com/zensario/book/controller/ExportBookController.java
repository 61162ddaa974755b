/*
 * Lets a writer or visual user choose books and download them as one zip. load builds a book
 * selection panel whose type filters depend on the user's roles, then forwards to the export page.
 * export gathers the requested books the user may access and writes each to XML in a fresh work
 * directory. It then writes an image list limited to the exported ids, packs the directory into a
 * zip placed beside it, and streams the zip. The finally block removes both the directory and the
 * zip, whether or not the export succeeded.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.RoleFlag;
import com.zensario.base.domain.StorageConfig;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.ElementType;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.book.transfer.BookExporter;
import com.zensario.book.transfer.ImageExporter;
import com.zensario.epub.archive.EpubPacker;
import com.zensario.model.EntityDao;
import com.zensario.util.AppEnvironment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;

@Route(path="/export_book")
public class ExportBookController extends BaseController {
	private Logger logger = Logger.getLogger(ExportBookController.class.getName());

	@Override
	@QueryTimeout(timeout=1)
	@Secured(roles={RoleFlag.WRITER, RoleFlag.VISUAL})
	public void load() {
		BookListSelectionPanel panel = new BookListSelectionPanel("book");
		// STATIC is filtered for every user; VISUAL is added for users who are not visual users,
		// and BOOK and ARTICLE for users who are not writers.
		panel.addTypeFilter(ElementType.STATIC);
		User user = this.getUser();
		if (!user.isVisualUser()) panel.addTypeFilter(ElementType.VISUAL);
		if (!user.isWriter()) {
			panel.addTypeFilter(ElementType.BOOK);
			panel.addTypeFilter(ElementType.ARTICLE);
		}

		HtmlWriter panelWriter = new HtmlWriter();
		panelWriter.openTag("div");
		panelWriter.appendRaw(panel.getText());
		// Closing tags are written through openTag with a leading slash, the same convention
		// HtmlBuilder uses in FileOutputController.
		panelWriter.openTag("/div");

		this.request.setAttribute("book_selection_panel", panelWriter);
		forward("/book/book_export.jsp");
	}

	@SneakyThrows
	@Secured(roles={RoleFlag.WRITER, RoleFlag.VISUAL})
	public void export() {
		List<Book> books = ensureWriter();
		// With nothing accessible selected the form is shown again; this guard also keeps
		// buildZipFile from calling books.get(0) on an empty list.
		if (books.isEmpty()) {
			load();
			return;
		}
		// The work directory must exist before the zip name is built, because the zip goes into
		// its parent and so stays outside the tree that EpubPacker packs.
		File exportDir = ExportBookController.parseMultipartParameters();
		File exportFile = ExportBookController.buildZipFile(exportDir, books);
		try {
			File exportRoot = exportDir;
			logger.info("book_export_started_by_" + this.getUser().getUserid());
			BookExporter exporter = new BookExporter();
			Iterator<Book> iterator = books.iterator();
			while (iterator.hasNext()) {
				Book book = iterator.next();
				// A book whose id is "BOOK_SAMPLE" gets no XML file, but it still counts toward
				// the number in the zip name.
				if (!"BOOK_SAMPLE".equals(book.getId())) {
					logger.fine("book_" + book.getTitle());
					// Relies on the "book" subdirectory that parseMultipartParameters already
					// created.
					File bookFile = new File(exportRoot, "book/" + book.getId() + ".xml");
					exporter.export(book, new BufferedWriter(new PrintWriter(bookFile, "UTF-8")));
				}
			}

			File imagesFile = new File(exportRoot, "image/images.xml");
			// This must run after the loop, because getExportedIds holds only the ids of books the
			// exporter has actually written.
			ImageExporter imageExporter = new ImageExporter(exportRoot, exporter.getExportedIds());
			imageExporter.exportImages(new BufferedWriter(new PrintWriter(imagesFile, "UTF-8")));

			EpubPacker packer = new EpubPacker(exportRoot);
			packer.pack(exportFile);

			// The download has to happen inside the try, because the finally block deletes the
			// file right after.
			this.downloadFileWithType(exportFile.getName(), exportFile, "application/x-zip-compressed", new Long(exportFile.length()));
			logger.info("book_export_ended_by_" + this.getUser().getUserid());
		} finally {
			// This also runs when export or packing throws. exportFile may never have been
			// created, which is why its existence is checked before deleting.
			FileUtils.deleteDirectory(exportDir);
			if (exportFile.exists()) exportFile.delete();
		}
	}

	/*
	 * 요청에서 선택된 책 중 접근 가능한 책만 모은다.
	 */
    private List<Book> ensureWriter() {
        // The result is empty when the request has no "book" parameter or none of the ids passes
        // the access check.
        List<Book> result = new ArrayList<Book>();
        String[] bookIds;
        if (this.request.getParameterValues("book") == null) return result;
        for (String bookId : bookIds = this.request.getParameterValues("book")) {
            Book book = (Book) EntityDao.findFirstById(Book.class, bookId);
            // A book is kept only if the user holds owner, collaborator or reviewer access to it;
            // others are silently skipped.
            BookAccessChecker checker = new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER);
            if (!checker.accessible()) continue;
            result.add(book);
        }
        return result;
    }

	/*
	 * 내보내기 작업 디렉터리(book, image 포함)를 만든다.
	 */
	private static File parseMultipartParameters() {
		File ioDir = StorageConfig.ioTempDir.getDirectory();
		// Each export gets its own directory under ioTempDir, named export/ followed by the
		// current time in milliseconds.
		File exportDir = new File(ioDir, "export/" + System.currentTimeMillis());
		exportDir.mkdirs();
		new File(exportDir, "book").mkdirs();
		new File(exportDir, "image").mkdirs();

		return exportDir;
	}

	private static File buildZipFile(File exportDir, List<Book> books) {
		// Example: if the first book is titled "Guide" and three books are selected, the name is
		// "books_Guide_3.zip" before sanitizing. Precondition: books is non-empty.
		String zipFileName = new StringBuilder("books_").append(books.get(0).getTitle()).append("_").append(books.size()).append(".zip").toString();
		return new File(exportDir.getParentFile(), AppEnvironment.context.sanitizeFileName(zipFileName));
	}
}
