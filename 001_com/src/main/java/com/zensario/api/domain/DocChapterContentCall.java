/*
 * Returns the exported content of one chapter through the API. execute checks chapterId, that the
 * chapter exists and that the API may use its book. It then builds a web BookExport against the
 * book's public publishing and runs the BookExporter. exportElements lists the chapter's
 * non-object elements, each with ID, type, link and web text.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.json.JsonArray;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.BookExporter;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

public class DocChapterContentCall extends ApiCallBase {
   @Override
   public final void execute() {
      String chapterId = this.param("chapterId");
      if (StringUtils.isBlank(chapterId)) {
         this.addError(ErrorType.REQUIRED_PARAMETER_MISSING, "chapterId");
      } else {
         Chapter chapter = Chapter.findChapter(chapterId);
         if (chapter == null) {
            this.addError(ErrorType.CHAPTER_NOT_EXIST);
         } else {
            Book book = chapter.getBook();
            if (!this.api.canAccessDoc(book.getId())) {
               this.addError(ErrorType.API_HAS_NOT_DOC, "docId");
            } else {
               Publishing publishing = AppHelper.findPublicPublishing(book.getId());
               BookExport bookExport = new BookExport(book, publishing, ExportType.WEB);
               // The chapter is looked up again inside the export, so the elements read later
               // belong to this export.
               Chapter targetChapter = bookExport.findChapter(chapter.getId());
               // Without a public publishing, links point at the viewer path. For example, book b1
               // gives "/r/viewer/book/b1", and an element with context ID c2 gets that path plus
               // "#c2" before toContextUrl.
               String docUrl = publishing != null ? publishing.getLink() : "/r/viewer/book/" + book.getId();

               // try-with-resources closes the exporter only after exportElements has run inside
               // the block.
               try (BookExporter bookExporter = new BookExporter(bookExport)) {
                  bookExporter.export();
                  this.put("elements", exportElements(bookExport, targetChapter, docUrl));
               }
            }
         }
      }
   }

   /**
    * Exports the chapter of a book export whose book is exported, and lists its elements.
    */
   static JsonArray exportElements(BookExport bookExport, Chapter targetChapter, String docUrl) {
                  BookExporter.exportChapter(targetChapter);
                  JsonArray elements = new JsonArray();
                  bookExport.getChapterElements(targetChapter).forEach((element) -> {
                     if (!element.getStyleType().isObjectType()) {
                        elements.addObject((object) -> {
                           object.put("id", element.getId());
                           object.put("type", element.getType());
                           object.put("url", AppUtils.toContextUrl(docUrl + "#" + element.getContextId()));
                           object.put("content", element.getExportText((Theme)null, ExportType.WEB));
                        });
                     }
                  });
                  return elements;
   }
}
