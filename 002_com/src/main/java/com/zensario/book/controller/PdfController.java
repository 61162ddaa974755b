/*
 * Builds and serves PDF exports of a whole book or of a single chapter. form and build look up the
 * path id as a chapter first and fall back to a book. Before exporting, the build stores the
 * chosen PDF theme and page layout on the book, registers the exporter's build status, writes the
 * PDF into a new ExportFile, records it, and marks the exporter finished. Failures do not
 * propagate; they are handed to the exporter as a ReaderNotice. download sends the stored PDF
 * export.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.Access;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.PdfBookExporter;
import com.zensario.book.domain.WrappedRuntimeException;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.theme.context.NoticeType;
import com.zensario.theme.context.ReaderNotice;

import java.io.FileOutputStream;
import java.util.List;

@Route(path="/pdf")
public class PdfController extends FileOutputController {
  
	private static String downloadPrefix = "/r/pdf/download/";

	public void form() {
    String pathId = getPathSegment(2);
    Book book;
    Chapter chapter;
    // A chapter id resolves to the chapter's owning book, so the form always shows a book.
    if ((chapter = EntityDao.findFirstById(Chapter.class, pathId)) != null) {
    	book = chapter.getBook();
    } else {
      book = EntityDao.findFirstById(Book.class, pathId);
    }
    WhereCondition whereCondition = new WhereCondition();
    // Any stored export with this path id as its reference and a PDF type marks the export as
    // already built.
    whereCondition.equalTo("REFERENCE", pathId);
    whereCondition.equalTo("TYPE", OutputFormat.PDF);
    List<ExportFile> exportFiles = EntityDao.findByCondition(ExportFile.class, whereCondition);
    if (exportFiles.size() > 0) {
      request.setAttribute("already_build", true);
    }
    request.setAttribute("book", book);
    forward("/book/export_pdf.jsp");
	}

  @Secured(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner", "collaborator", "reviewer"})
	public void build() {
    PdfBookExporter pdfBookExporter = null;
    try {
      String pathId = getPathSegment(2);
      Book book;
      Chapter chapter;
      if ((chapter = EntityDao.findFirstById(Chapter.class, pathId)) != null) {
      	book = chapter.getBook();
        applyPdfSettings(book);
        pdfBookExporter = new PdfBookExporter(chapter);
      } else {
        book = EntityDao.findFirstById(Book.class, pathId);
        applyPdfSettings(book);
        pdfBookExporter = new PdfBookExporter(book); 
      }
      // The status is registered under the path id before the export starts.
      putBuildStatus(pathId, pdfBookExporter);
      ExportFile exportFile = ExportFile.createPdf(pathId, book.isDrmEnabled());
      getLongParameter(book.getId());
      // The file is written first, then recorded, then marked finished, so the record and the
      // finished mark only follow a successful write.
      pdfBookExporter.export(new FileOutputStream(exportFile.getFile()));
      exportFile.create();
      pdfBookExporter.markFinished();
		} catch (WrappedRuntimeException wrre) {
      wrre.printStackTrace();
      if (pdfBookExporter != null) pdfBookExporter.applyStyle(
        new ReaderNotice(NoticeType.DRM_FAILED, null, null, "DRM_FAILED: "+wrre.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			if (pdfBookExporter != null) pdfBookExporter.applyStyle(new ReaderNotice(e));
		}
	}

  @Secured(roles=Role.WRITER, handler=BookAccessHandler.class, tags={"owner", "collaborator", "reviewer"})
  public void buildForPublishing() {
    PdfBookExporter pdfBookExporter = null;
    try {
      String bookId = getPathSegment(2);
      // Path segments 2, 3 and 4 carry the book id, build id and output type id; here the build
      // status is keyed by the build id.
      String buildId = getPathSegment(3);
      String outputTypeId = getPathSegment(4);      
      Book book = EntityDao.findFirstById(Book.class, bookId);
      applyPdfSettings(book);
      pdfBookExporter = new PdfBookExporter(book);
      putBuildStatus(buildId, pdfBookExporter);
      // The export's reference id is chosen from the book id, build id and output type.
      String referenceId = chooseByOutputType(bookId, buildId, outputTypeId);
      ExportFile exportFile = ExportFile.createPdf(referenceId, book.isDrmEnabled());
      getLongParameter(buildId);
      pdfBookExporter.export(new FileOutputStream(exportFile.getFile()));
      exportFile.create();
      pdfBookExporter.markFinished();
		} catch (Exception e) {
			e.printStackTrace();
			if (pdfBookExporter != null) pdfBookExporter.applyStyle(new ReaderNotice(e));
		}
  }

	private void applyPdfSettings(Book book) {
    String pdfThemeId = getParameter("pdf_theme");
    String pdfPageLayoutId = getParameter("pdf_page_layout");
    // The book is saved only when either setting differs from what is already stored, which avoids
    // a write when nothing changed.
    if (!pdfThemeId.equals(book.getAttribute("PDF_THEME_ID"))
    || !pdfPageLayoutId.equals(book.getAttribute("PDF_PAGE_LAYOUT_ID"))) {
      book.setAttribute("PDF_THEME_ID", pdfThemeId);
      book.setAttribute("PDF_PAGE_LAYOUT_ID", pdfPageLayoutId);
      book.save2();
    }
	}

  /**
   * Access to the download is decided by ViewerAccessHandler, with no role given.
   */
  @Access(handler=ViewerAccessHandler.class)
	public void download() {
    sendExportFile(OutputFormat.PDF);
	}
}
