/*
 * Builds PDF and/or HTML exports for every document ID in the API configuration's "doc" list,
 * taking formats from its "type" list. A configuration error stops the call before any export.
 * Otherwise each document is checked, exported in each chosen format, and reported as one JSON
 * object in the "result" array, so a failing document does not stop the others. Each per-format
 * outcome uses errorResult's shape: {"result": true}, or an "errors" array.
 */
package com.zensario.api.domain;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.LocaleSwitcher;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.PdfExporter;
import com.zensario.book.domain.PublishingLink;
import com.zensario.epub.HtmlExporter;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.theme.numbering.ErrorReport;
import com.zensario.theme.numbering.ErrorType;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BuildDocCall extends ApiCallBase {
   @Override
   public final void execute() {
      boolean pdf = this.api.hasJsonValue("type", "pdf");
      boolean html = this.api.hasJsonValue("type", "html");
      // Missing formats and missing documents are recorded as errors rather than thrown, so both
      // problems can show up in one response.
      if (!pdf && !html) {
         this.addError(ErrorType.EMPTY_TYPE);
      }

      JsonArray docs = this.api.getJson().getArray("doc");
      if (docs == null || docs.isEmpty()) {
         this.addError(ErrorType.EMPTY_DOC);
      }

      // The loop runs only when no error was recorded, which keeps a null or empty doc list out of
      // it.
      if (!this.hasErrors()) {
         List<ErrorReport> errorList = new ArrayList<ErrorReport>();
         JsonArray summary = new JsonArray();

         for(JsonNode node : docs.getItems()) {
            // The one list is reused for each document and cleared first, so errors from an
            // earlier document do not carry over.
            errorList.clear();
            String docId = node.toString();
            Book book = BookRepository.findBook(docId);
            if (book == null) {
               errorList.add(new ErrorReport(ErrorType.NOT_FOUND_DOC));
            }

            // Only books and articles are exported. Because of the null check, a document gets at
            // most one of these two errors.
            if (book != null && !book.isBook() && !book.isArticle()) {
               errorList.add(new ErrorReport(ErrorType.UNSUPPORTED_DOC_TYPE));
            }

            JsonObject result;
            if (errorList.isEmpty()) {
               result = new JsonObject();
               if (pdf) {
                  result.put("pdf", this.buildPdf(book));
               }

               if (html) {
                  result.put("html", this.buildHtml(book));
               }
            } else {
               result = errorResult(errorList);
            }

            summary.add(result);
            result.put("id", docId);
            if (book != null) {
               result.put("title", book.getEscapedTitle(EscapeMode.ESCAPE_MD));
            }
         }

         this.put("result", summary);
      }
   }

   private JsonNode buildPdf(Book book) {
      List<ErrorReport> errorList = new ArrayList<ErrorReport>();
      // Theme and page layout are both checked before exporting, so a book missing both reports
      // two errors and no PDF file is created.
      if (book.getPdfTheme() == null) {
         errorList.add(new ErrorReport(ErrorType.UNCONFIGURED_THEME));
      }

      if (book.getPageLayout() == null) {
         errorList.add(new ErrorReport(ErrorType.UNCONFIGURED_LAYOUT));
      }

      if (errorList.isEmpty()) {
         PdfExporter exporter = new PdfExporter();
         ExportFile pdfFile = ExportFile.createPdf(book.getId(), book.isDrmEnabled());

         try {
            exporter.export(new FileOutputStream(pdfFile.getFile()), book, new PublishingLink(book.getId()));
            // The file is written after export and before finish, and exporter errors are
            // collected after finish. Any exception becomes a single ErrorReport instead of
            // failing the whole call.
            pdfFile.write();
            exporter.finish();
            errorList.addAll(exporter.getErrors());
         } catch (Exception e) {
            e.printStackTrace();
            errorList.add(new ErrorReport(e));
         }
      }

      return errorResult(errorList);
   }

   private JsonNode buildHtml(Book book) {
      List<ErrorReport> errorList = new ArrayList<ErrorReport>();

      try {
         HtmlExporter exporter = new HtmlExporter(book);
         (new LocaleSwitcher()).runInLocale(book.getLocale(), () -> {
            exporter.export(new PublishingLink(book.getId()));
         });
         errorList.addAll(exporter.getErrors());
      } catch (Exception e) {
         e.printStackTrace();
         errorList.add(new ErrorReport(e));
      }

      return errorResult(errorList);
   }

   private static JsonObject errorResult(List<ErrorReport> errorList) {
      JsonObject result = new JsonObject();
      if (errorList.isEmpty()) {
         result.putBoolean("result", true);
      } else {
         result.putArray("errors", (errorArray) -> {
            for(ErrorReport error : errorList) {
               errorArray.add(error.toJson());
            }

         });
      }

      return result;
   }
}
