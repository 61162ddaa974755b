package com.zensario.book.controller;

import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.AppHelper;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingLink;
import com.zensario.book.domain.PublishingType;

/**
 * A controller base that will render some output file. The output files are
 * parts of the publish process.
 */
public abstract class FileOutputController extends ProgressController {

  /**
   * Choose the file name of the generated file by the name and type.
   */
  protected static String chooseFileName(String name, String timeTagName, String typeName) {
    PublishingType type = PublishingType.valueOf(typeName);
    String fileName;
    if (type.isTimeTag()) {
      fileName = timeTagName;
    }
    else if (type.isAlwaysPresent()) {
      fileName = name;
    }
    else {
      throw new RuntimeException("This type[" + type + "] does not file output");
    }
    return fileName;
  }

  /**
   * Create a new document link.
   */
  protected final PublishingLink newDocumentLink(String id) {
    return new PublishingLink(id, getParameter("document_link"));
  }

  /**
   * Sends the export file.
   */
  protected final void sendExportFile(ExportType format) {
    String url = getPathSegment(2);
    Publishing publishing = AppHelper.getPublishing(url);
    String exportId;
    if (publishing != null && publishing.isAlwaysPresent()) {
      exportId = publishing.getBookId();
    }
    else {
      exportId = url;
    }
    ExportFile file = ExportFile.findExport(exportId, format);
    if (file != null) {
      sendFile(file.getFileName(), file.getFile(), file.getSize());
      if (format == ExportType.PDF || format == ExportType.EPUB || format == ExportType.HTML) {
        Book book = BookRepository.findBook(exportId);
        if (book != null) {
          new VisitRecorder().recordVisit(book, "#" + format.toString().toLowerCase(), request, response);
        }
      }
    }
    else {
      sendNotFound();
    }
  }
}
