/*
 * Moves a chapter from its book into another book. load renders the move dialog for the chapter in
 * path segment 3. The dialog has back and cancel links to the chapter's current book, a selector
 * link, a disabled save button and a ChapterMover script started with the book and chapter ids.
 * move takes the chapter from segment 2 and the target from segment 3, requires owner access to
 * the source and any access to the target, and stops with an alias conflict panel when needed.
 * Otherwise it points the chapter and its tasks at the target book and signals a structure change
 * for the source book.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.navigation.BookStructureChangedEvent;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UILink;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Task;

import java.util.List;
import java.util.logging.Logger;

@Route(value = "/chapter_mover")
public class ChapterMoverController extends ProgressController
{
  private Logger logger = Logger.getLogger(ChapterMoverController.class.getName());

  @Override
  @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
  public void load()
  {
    // <div class="chapter_move_panel">
    //   <div data-type="chapter">Title</div>
    //   <i data-icon="arrow_forward"></i>
    //   <div data-type="book_selector"><a>Select...</a><span></span><br/>
    //     Notice...</div>
    // </div>
    Chapter chapter = Chapter.findChapter(getPathSegment(3));
    if (chapter == null) {
      sendNotFound();
      return;
    }
    // The current book id comes from the chapter's R_BOOK_ID attribute and feeds the back link,
    // the cancel link and the script.
    String bookId = (String) chapter.getAttribute("R_BOOK_ID");
    write(new UIApplicationHeader("label.move_to_other_doc")
      .configure(header -> header.addLinkTo("back", String.format("/book/view/%s", bookId))));
    write(new UIForm("chapter_move").configure(form -> {
      form.addContent(html -> {
        html.openTag("div", "class", "chapter_move_panel");
        html.openTag("div", "data-type", "chapter").appendText(chapter.getEscapedTitle(EscapeMode.ESCAPE_MD))
          .openTag("/div");
        html.openTag("i", "data-icon", "arrow_forward").openTag("/i");
        html.openTag("div", "data-type", "book_selector");
        new UILink("select_doc_or_chapter", "#", UI.NEW_WINDOW).render(html);
        html.openTag("span").openTag("/span");
        html.openTag("br");
        html.localizedText("label.chapter_move_notice");
        html.openTag("/div");
        html.openTag("/div");
      });
      form.addSaveButton(UI.DISABLED);
      form.addCancelLink(String.format("/book/view/%s", bookId));
    }));
    write(new UIScript(String.format("new ChapterMover('%s', '%s');", bookId, chapter.getId())));
  }

  /**
   * The annotation only checks the WRITER role, with no book handler, so access to both books is
   * checked in the body.
   */
  @AccessControl2(roles = Role.WRITER)
  @NoTransaction
  public void move()
  {
    Chapter chapter = Chapter.findChapter(getPathSegment(2));
    if (chapter == null) {
      sendNotFound();
      return;
    }
    // Check if the user has access to source book
    User user = getUser();
    Book sourceBook = chapter.getBook();
    if (!sourceBook.hasOwnerAccess(user)) {
      sendUnauthorized();
      return;
    }
    Book targetBook;
    Chapter targetChapter = null;
    // Segment 3 is tried first as a book id, then as a chapter id; in that case the target book is
    // that chapter's book, and targetChapter marks where to insert.
    if ((targetBook = BookRepository.findBook(getPathSegment(3))) == null) {
      if ((targetChapter = Chapter.findChapter(getPathSegment(3))) == null) {
        sendNotFound();
        return;
      }
      targetBook = targetChapter.getBook();
    }
    // Check if the user has access to target book
    if (!targetBook.hasAnyAccess(user)) {
      sendUnauthorized();
      return;
    }
    // Check if there is alias duplication
    AliasConflictPanel conflictPanel = new AliasConflictPanel(chapter, targetBook);
    boolean conflict = false;
    // A conflict exists when any alias entry has a targetUrl; the panel is then written as the
    // response and nothing is changed.
    for (ChapterAliasLink chapterAliasLink : conflictPanel.chaptersByAlias.values()) {
      if (chapterAliasLink.targetUrl != null) {
        conflict = true;
        break;
      }
    }
    if (conflict) {
      write(conflictPanel);
      return;
    }

    // Put the chapter into position of target book
    if (targetChapter != null) {
      List<Chapter> chapters = targetBook.getChapters();
      for (int i = 0; i < chapters.size(); i ++) {
        Chapter c = chapters.get(i);
        if (c.getId().equals(targetChapter.getId())) {
          chapters.add(i, chapter);
          break;
        }
      }
      targetBook.toRevisionRecords(chapters);
    }

    // Assign the chapter to the target book
    String targetBookId = targetBook.getId();
    // R_BOOK_ID is the same attribute load reads to find the chapter's book.
    chapter.setAttribute("R_BOOK_ID", targetBookId);
    chapter.save();

    // Every task whose R_CHAPTER_ID is this chapter gets R_CHANNEL_ID set to the target book id
    // and is saved one by one.
    ModelDao.forEachModel(Task.class,
      condition -> condition.addEqual("R_CHAPTER_ID", chapter.getId()),
      task -> {
        task.setAttribute("R_CHANNEL_ID", targetBookId);
        task.save();
      });

    // This runs after the chapter and its tasks are saved, and before the structure-change event
    // for the source book.
    BookRepository.deleteBook(sourceBook);
    NavigatorFactory.getInstance().dispatch(new BookStructureChangedEvent(sourceBook));
    logger.info(String.format("chapter(%s_%s)_move_to_book(%s/%s)_by_%s", chapter.getTitle(), chapter.getId(),
      targetBook.getTitle(), targetBook.getId(), user.getUserid()));
    writeJson(new JsonObject("id", targetBook.getId()));
  }
}
