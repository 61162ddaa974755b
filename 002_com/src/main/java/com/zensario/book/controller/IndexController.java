/*
 * Shows a book's index preview built by IndexBuilder, and turns a click on an index entry into a
 * redirect to the chapter editor. Both handlers read an id from path segment 2: a book id for
 * preview and a chapter element id for openEditor.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.index.IndexBuilder;
import com.zensario.model.ModelDao;

/**
 * Index preview of a book; clicking on an index entry
 * opens the editor at that element.
 */
@Route(path="/index")
public class IndexController extends RequestController {
  
  @AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner", "collaborator"})
  public void preview() {
    Book book = ModelDao.findById(Book.class, getPathSegment(2));
    request.setAttribute("book", book);
    StringBuilder astHtml = new IndexBuilder().render(book);
    // A null render result becomes an empty string, so the page always receives a value.
    request.setAttribute("index_html", astHtml != null ? astHtml : "");
    forward("/book/index_preview.jsp");
  }
  
  public void openEditor() {
    ChapterElement indexEntity = ModelDao.findById(ChapterElement.class, getPathSegment(2));
    Chapter chapter = indexEntity.getChapter();
    // The element id is placed in the URL fragment after the chapter's edit path.
    redirect("/r/editor/edit/"+chapter.getId()+"#"+indexEntity.getId());
  }
}
