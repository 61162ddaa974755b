/*
 * Renders figure selectors: load places a whole book's image elements into a JSP, while byChapter
 * and getInlineImage write a chapter's selector as text. Each action pairs BookElementSelector
 * with a different renderer: image element, reference image or embedded image. The book action
 * checks access with BookAccessHandler and the chapter actions with EditorAccessHandler, all for
 * owner, collaborator and reviewer tags.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Chapter;
import com.zensario.book.html.BookElementSelector;
import com.zensario.book.html.EmbeddedImageRenderer;
import com.zensario.book.html.ImageElementRenderer;
import com.zensario.book.html.ReferenceImageRenderer;

@Route(value = "/figure")
public class FigureController extends RequestController {
  
  /**
   * Shows all figures for the book.
   */
  @Override
  @AccessControl2(roles = Role.WRITER, tags = {"owner", "collaborator", "reviewer"}, handler = BookAccessHandler.class)
  public void load() {
    // Path segment 2 is the book id here and the chapter id in the two methods below.
    request.setAttribute("figure_panel", new BookElementSelector(BookRepository.findBook(getPathSegment(2)), new ImageElementRenderer()));
    forward("/book/figures.jsp");
  }
  
  /**
   * Shows all figures for the chapter.
   */
  @AccessControl2(roles = Role.WRITER, tags = {"owner", "collaborator", "reviewer"}, handler = EditorAccessHandler.class)
  public void byChapter() {
    writeText(new BookElementSelector(Chapter.findChapter(getPathSegment(2)), new ReferenceImageRenderer()).getText());
  }

  @AccessControl2(roles = Role.WRITER, tags = {"owner", "collaborator", "reviewer"}, handler = EditorAccessHandler.class)
  public void getInlineImage() {
    writeText(new BookElementSelector(Chapter.findChapter(getPathSegment(2)), new EmbeddedImageRenderer()).getText());
  }
}
