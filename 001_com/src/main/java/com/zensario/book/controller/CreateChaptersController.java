/*
 * Creates several chapters of a book at once. load renders a table editor with title, type and
 * alias columns. Its type select offers only PART, CHAPTER and APPENDIX, with CHAPTER preselected,
 * and a ChapterTableEditor script is started for the book. save reads the posted JSON array of
 * rows, inserts each new chapter into the book's chapter list according to its type, then
 * renumbers R_SORT over the whole list.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UITableEditor;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/create_chapters")
public class CreateChaptersController extends RequestController
{
  @Override
  @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
  @LicensedMethod("book")
  public void load()
  {
    Book book = ModelDao.findById(Book.class, getPathSegment(2));
    write(new UIApplicationHeader("label.create_chapters", UI.SIMPLE)
      .configure(header -> header.addLinkTo("back", String.format("/book/view/%s", book.getId()))));
    write(new UITableEditor("chapters_editor").configure(editor -> {
      editor.setAction(String.format("/book/view/%s", book.getId()));
      editor.addTextColumn("title", 300);
      editor.addComponentColumn("type", new UIAny().configure2(html -> {
        html.openTag("select");
        ChapterType[] availableTypes = new ChapterType[] { ChapterType.PART, ChapterType.CHAPTER, ChapterType.APPENDIX };
        for (ChapterType chapterType : availableTypes) {
          html.openTag("option", "value", chapterType, "selected", chapterType == ChapterType.CHAPTER ? "selected" : null);
          html.appendText(chapterType.getName());
          html.openTag("/option");
        }
        html.openTag("/select");
      }));
      editor.addTextColumn("alias", 100);
    }));
    write(new UIScript(String.format("new ChapterTableEditor('%s');", book.getId())));
  }

  @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
  @NoTransaction
  public void save()
  {
    // [{"title": "My chapter", "type": "CHAPTER", "alias": ""}, ...]
    Book book = ModelDao.findById(Book.class, getPathSegment(2));
    // Create chapters
    List<Chapter> chapters = book.getChapters();
    // Rows with a blank title are skipped; the type must be an exact ChapterType name, or valueOf
    // throws.
    getJsonArray().getItems().forEach(jsonNode -> {
      JsonObject json = (JsonObject) jsonNode;
      String title;
      if (StringUtils.isBlank(title = json.getString("title"))) {
        return;
      }
      Chapter chapter = new Chapter();
      chapter.setTitle(title);
      chapter.setType(ChapterType.valueOf(json.getString("type")));
      chapter.setAlias(json.getString("alias"));
      book.attachChapter(chapter);
      // An appendix goes before the first back matter chapter that is not an appendix, and any
      // other type before the first back matter chapter; with no match the chapter is appended.
      // Rows are handled in posted order, so new chapters of the same kind keep that order, each
      // landing before the same chapter.
      if (chapter.isAppendix()) {
        // Last appendix.
        boolean ok = false;
        for (int i = 0; i < chapters.size(); i ++) {
          Chapter c = chapters.get(i);
          if (c.isBackMatter() && !c.isAppendix()) {
            chapters.add(i, chapter);
            ok = true;
            break;
          }
        }
        if (!ok) {
          chapters.add(chapter);
        }
      } else {
        // Last chapter
        boolean ok = false;
        for (int i = 0; i < chapters.size(); i ++) {
          Chapter c = chapters.get(i);
          if (c.isBackMatter()) {
            chapters.add(i, chapter);
            ok = true;
            break;
          }
        }
        if (!ok) {
          chapters.add(chapter);
        }
      }
    });
    // Re-order
    int order = 0;
    // R_SORT is renumbered 1..n over the whole list, and a chapter is saved only when its number
    // changes. For example [A(1), B(2), Index(3)] plus a new chapter C gives [A, B, C, Index]:
    // Index moves to 4 and is saved, while A and B are left alone.
    for (Chapter chapter : chapters) {
      order++;
      // Save the revision order
      int revisionOrder = chapter.getIntAttribute("R_SORT");
      if (revisionOrder != order) {
        chapter.setAttribute("R_SORT", order);
        chapter.save();
      }
    }
    BookRepository.deleteBook(book);
  }
}
