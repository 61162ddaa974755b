/*
 * Serves the document file build panel for the book in path segment 2, answering not-found when
 * the book is unknown, and remembers which build types were chosen. memorize joins every posted
 * type value with commas into the book's file_build_type config inside a transaction, so pdf and
 * epub become "pdf,epub".
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.html.DocumentFileBuildPanel;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/document_build_controller")
public class DocumentBuildController extends RequestController
{
  @Override
  public void load()
  {
    Book book;
    if ((book = BookRepository.findBook(getPathSegment(2))) == null) {
      sendNotFound();
      return;
    }
    write(new DocumentFileBuildPanel(book));
  }

  @Transactional
  public void memorize()
  {
    String[] types;
    if ((types = getParameterValues("type")).length > 0) {
      Book book = BookRepository.findBook(getPathSegment(2));
      if (book == null) {
        sendNotFound();
        return;
      }
      book.setConfig("file_build_type", StringUtils.join(types, ","));
      book.save();
    }
  }
}
