/*
 * Answers a request for the document chapters that changed since a given time. Each parameter
 * check runs only if the previous one passed, and the first failure adds its error and ends the
 * call. The checks are: docId missing, startTime missing or not all digits, no such book, and the
 * calling API not allowed the document. When all pass, the book is exported for the web, and the
 * chapters with revision records between startTime and now go into a "chapters" array in the
 * response.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.json.JsonArray;
import com.zensario.theme.numbering.BookExporter;
import com.zensario.theme.numbering.ErrorType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * The content of a document's chapters that changed after startTime (milliseconds): each chapter
 * whose element or move revisions, as its revision list counts them, fall after that time, with
 * its elements as DocChapterContentCall lists them.
 */
public class DocChangedChapterContentCall extends ApiCallBase {
   @Override
   public final void execute() {
      String docId = this.param("docId");
      String startTime = this.param("startTime");
      if (StringUtils.isBlank(docId)) {
         this.addError(ErrorType.REQUIRED_PARAMETER_MISSING, "docId");
      } else if (StringUtils.isBlank(startTime)) {
         this.addError(ErrorType.REQUIRED_PARAMETER_MISSING, "startTime");
      } else if (!NumberUtils.isDigits(startTime)) {
         this.addError(ErrorType.INVALID_PARAMETER, "startTime");
      } else {
         Book book = BookRepository.findBook(docId);
         if (book == null) {
            this.addError(ErrorType.DOC_NOT_EXIST);
         } else if (!this.api.canAccessDoc(docId)) {
            this.addError(ErrorType.API_HAS_NOT_DOC, "docId");
         } else {
            Publishing publishing = AppHelper.findPublicPublishing(book.getId());
            BookExport bookExport = new BookExport(book, publishing, ExportType.WEB);
            // Without a public publishing, the element links point at the internal viewer path
            // built from the book id.
            String docUrl = publishing != null ? publishing.getLink() : "/r/viewer/book/" + book.getId();
            // Taken once, so every chapter is checked against the same end of the window.
            long now = System.currentTimeMillis();

            // Chapters are listed and their elements exported while the exporter is still open; it
            // is closed when this block ends.
            try (BookExporter bookExporter = new BookExporter(bookExport)) {
               bookExporter.export();
               JsonArray chapters = new JsonArray();
               for (Chapter chapter : bookExport.getChapters()) {
                  // Only chapters with at least one revision record between startTime and now are
                  // included; startTime "0" takes every chapter with any record up to now.
                  if (!chapter.getAllRevisionRecordsBetween(Long.valueOf(startTime), now).isEmpty()) {
                     chapters.addObject((object) -> {
                        object.put("id", chapter.getId());
                        object.put("title", chapter.getTitle());
                        object.put("elements", DocChapterContentCall.exportElements(bookExport, chapter, docUrl));
                     });
                  }
               }
               // An empty array is still put when no chapter changed.
               this.put("chapters", chapters);
            }
         }
      }
   }
}
