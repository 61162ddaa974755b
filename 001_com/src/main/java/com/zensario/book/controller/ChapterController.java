/*
 * Handles chapter requests for one book. Create and update share a form page: each binds request
 * fields onto a Chapter, rebuilds its CONFIG attribute through saveChapterConfig and checks the
 * alias against the book. On errors they re-render the form with the messages under _vr. Create
 * then prepares the chapter, places it in the book's chapter list by type or by an explicit
 * position, and records the new order. Both create and update call updateDefaultChapter to keep
 * the book's default_chapter_id in step with a checkbox. Removal needs an extra confirmation step
 * when referenced chapters exist. Most actions read the book id from path segment 2 and the
 * chapter id from segment 3.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.ListPanel;
import com.zensario.book.domain.AliasValidator;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterBuilder;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.event.ChapterEventDispatcher;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.model.ModelDao;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/chapter")
public class ChapterController extends RequestController
{
  private Logger logger = Logger.getLogger(ChapterController.class.getName());

  @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
  @NoTransaction
  @LicensedMethod("book")
  public void create()
  {
    // The book from path segment 2 is exposed to the form page as "book" on GET and on a POST that
    // fails validation.
    Book book = ModelDao.findById(Book.class, getPathSegment(2));
    request.setAttribute("book", book);
    if (isPost()) {
      Chapter chapter = bindBean(Chapter.class, "chapter");
      // The type is set apart from bindBean; Enum.valueOf throws for any name that is not a
      // ChapterType constant, so the form must post an exact constant name.
      chapter.setType(ChapterType.valueOf(getParameter("chapter[type]")));
      // CONFIG is written onto the chapter before validation, so it is already set when the
      // chapter is handed back to the form on error.
      saveChapterConfig(chapter);
      MessageMap validateResult = new MessageMap();
      // AliasValidator checks the alias within this book and reports into validateResult; any
      // message stops the create and re-shows the form.
      new AliasValidator(book).validate(validateResult, chapter);
      if (!validateResult.isEmpty()) {
        request.setAttribute("_vr", validateResult);
        request.setAttribute("chapter", chapter);
        forward("/book/chapter_form.jsp");
        return;
      }
      new ChapterBuilder(book).prepare(chapter);

      // Add the chapter at position (first/after elements)
      List<Chapter> chapters = book.getChapters();
      // Ordering is only adjusted when the book already has chapters.
      if (!chapters.isEmpty()) {
        String position = getParameter("chapter[position]");
        int size = chapters.size();
        // Remove the chapter in the chapter list.
        for (Iterator<Chapter> iterator = chapters.iterator(); iterator.hasNext(); ) {
          Chapter c = iterator.next();
          if (c.getId().equals(chapter.getId())) {
            iterator.remove();
            break;
          }
        }
        // Add the chapter to the chapters list.
        if (StringUtils.isBlank(position)) {
          if (chapter.getType() == ChapterType.TITLE) {
            chapters.add(0, chapter);
          } else {
            if (chapter.isFrontMatter()) {
              for (int i = 0; i < size - 1; i++) {
                Chapter c = chapters.get(i);
                if (!c.isFrontMatter()) {
                  chapters.add(i, chapter);
                  break;
                }
              }
            } else if (chapter.getType() == ChapterType.APPENDIX) {
              boolean appendixFound = false;
              for (int i = 0; i < size - 1; i++) {
                Chapter c = chapters.get(i);
                // The check runs before appendixFound is updated, so an insert can only happen
                // once at least one earlier appendix has been passed.
                if (appendixFound && c.getType() != ChapterType.APPENDIX) {
                  chapters.add(i, chapter);
                  break;
                }
                if (c.getType() == ChapterType.APPENDIX) {
                  appendixFound = true;
                }
              }
            } else if (chapter.isMain()) {
              for (int i = 0; i < size - 1; i++) {
                Chapter c = chapters.get(i);
                if (c.isBackMatter()) {
                  chapters.add(i, chapter);
                  break;
                }
              }
            }
          }
        } else {
          // An explicit position is the id of the chapter to follow; for example position B in [A,
          // B, C] inserts at index 2, between B and C.
          for (int i = 0; i < size - 1; i++) {
            Chapter c = chapters.get(i);
            if (c.getId().equals(position)) {
              chapters.add(i + 1, chapter);
              break;
            }
          }
        }
        if (size != chapters.size()) {
          chapters.add(chapter);
        }
        book.toRevisionRecords(chapters);
        // Called inside the non-empty branch, so on create the default-chapter checkbox is applied
        // only when the book already had chapters.
        updateDefaultChapter(book, chapter);
      }
      new ChapterEventDispatcher();
      // The create event fires whether or not the list was reordered, so it is also sent for a
      // book's first chapter.
      ChapterEventDispatcher.dispatch(chapter, EventType.CHAPTER_CREATE);
      addSendToHeader("/r/book/view/" + book.getId());
    } else {
      // GET shows the form with an empty Chapter.
      request.setAttribute("chapter", new Chapter());
      forward("/book/chapter_form.jsp");
    }
  }

  @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
  @NoTransaction
  @LicensedMethod("book")
  public void update()
  {
    Book book = ModelDao.findById(Book.class, getPathSegment(2));
    request.setAttribute("book", book);
    Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(3));
    if (isPost()) {
      // Each listed field is replaced by its request parameter.
      chapter.setTitle(getParameter("chapter[title]"));
      chapter.setSubtitle(getParameter("chapter[subtitle]"));
      chapter.setAuthor(getParameter("chapter[author]"));
      chapter.setAlias(getParameter("chapter[alias]"));
      chapter.setSubject(getParameter("chapter[subject]"));
      chapter.setType(ChapterType.valueOf(getParameter("chapter[type]")));
      // always_top falls back to 0 when the parameter is absent.
      chapter.setAlwaysTop(getInt("chapter[always_top]", 0));
      saveChapterConfig(chapter);
      MessageMap validateResult = new MessageMap();
      new AliasValidator(book).validate(validateResult, chapter);
      if (!validateResult.isEmpty()) {
        request.setAttribute("_vr", validateResult);
        request.setAttribute("chapter", chapter);
        forward("/book/chapter_form.jsp");
        return;
      }
      // save() is reached only after validation passes; on error the edited chapter is shown in
      // the form without being saved.
      chapter.save();
      updateDefaultChapter(book, chapter);
      String backUrl;
      // A stored back URL takes priority, and the book id is appended to it, so that URL must end
      // with a prefix the id completes, as "/r/book/view/" does.
      if ((backUrl = WebUtils.popBackUrl(request)) != null) {
        addSendToHeader(backUrl + book.getId());
      } else {
        addSendToHeader("/r/book/view/" + book.getId());
      }
    } else {
      request.setAttribute("chapter", chapter);
      forward("/book/chapter_form.jsp");
    }
  }

  /**
   * Rebuilds CONFIG from an empty AttributeMap, so only the chapter's translate flag and this
   * request decide what it holds. Flag options are stored only when the parameter is exactly
   * "true". hide_toc_level, section_view, rule, external_url, hide_chapter_toc and theme_color are
   * put unconditionally, and icon only when not blank.
   */
  private void saveChapterConfig(Chapter chapter)
  {
    AttributeMap configMap = new AttributeMap();
    // translate_needed comes from the chapter itself, not from the request.
    if (chapter.isTranslateNeeded()) {
      configMap.putAttribute("translate_needed", "true");
    }
    if ("true".equals(getParameter("chapter[hide_toc]"))) {
      configMap.putAttribute("hide_toc", "true");
    }
    configMap.putAttribute("hide_toc_level", getParameter("chapter[hide_toc_level]"));
    if ("true".equals(getParameter("chapter[edit_disabled]"))) {
      configMap.putAttribute("edit_disabled", "true");
    }
    if ("true".equals(getParameter("chapter[renumbered]"))) {
      configMap.putAttribute("renumbered", "true");
    }
    // appendix_part is kept only for chapters whose isPart() is true.
    if (chapter.isPart() && "true".equals(getParameter("chapter[appendix_part]"))) {
      configMap.putAttribute("appendix_part", "true");
    }
    // Export exclude
    String[] exclude;
    // Several checked values are joined and lower-cased, for example ["PDF", "Html"] becomes
    // "pdf,html".
    if ((exclude = request.getParameterValues("chapter[export_exclude]")) != null && exclude.length > 0) {
      configMap.putAttribute("export_exclude", StringUtils.join(exclude, ",").toLowerCase());
    }
    configMap.putAttribute("section_view", getParameter("chapter[section_view]"));
    configMap.putAttribute("rule", getParameter("chapter[rule]"));
    configMap.putAttribute("external_url", getParameter("chapter[external_url]"));
    configMap.putAttribute("hide_chapter_toc", getParameter("chapter[hide_chapter_toc]"));
    if ("true".equals(getParameter("chapter[exclude_from_search]"))) {
      configMap.putAttribute("exclude_from_search", "true");
    }
    configMap.putAttribute("theme_color", getParameter("chapter[theme_color]"));
    String pin = getParameter("chapter[icon]");
    if (StringUtils.isNotBlank(pin)) {
      configMap.putAttribute("icon", pin);
    }
    chapter.setAttribute("CONFIG", configMap.joinAttributes());
  }

  /**
   * Keeps the book's default_chapter_id in line with the checkbox and saves the book only on
   * change. If ticked while the id is unset or names another chapter, it becomes this chapter's
   * id. If unticked while it names this chapter, it is cleared. Any other case leaves the book
   * untouched.
   */
  private void updateDefaultChapter(Book book, Chapter chapter)
  {
    String defaultChapterId = book.getConfigText("default_chapter_id");
    boolean isDefaultChapter = "true".equals(getParameter("chapter[configure_as_default_chapter]"));
    if (isDefaultChapter) {
      if (defaultChapterId == null || !defaultChapterId.equals(chapter.getId())) {
        book.setConfig("default_chapter_id", chapter.getId());
        book.save();
      }
    } else {
      if (defaultChapterId != null && defaultChapterId.equals(chapter.getId())) {
        book.setConfig("default_chapter_id", null);
        book.save();
      }
    }
  }

  @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
  @NoTransaction
  public void copy()
  {
    // Only the chapter id in segment 3 is used; the copy goes into the chapter's own book.
    Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(3));
    if (chapter == null) {
      sendNotFound();
    } else {
      // The prefix is set on the loaded chapter before copyToBook, so the copy is made from the
      // prefixed title.
      chapter.setTitle("Copy of " + chapter.getTitle());
      Book book = chapter.getBook();
      Chapter newChapter = chapter.copyToBook(book, true, new ReferenceResolver());
      writeJsonObject(json -> json.put("id", newChapter.getId()));
    }
  }

  @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
  @NoTransaction
  public void remove()
  {
    Book book = ModelDao.findById(Book.class, getPathSegment(2));
    Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(3));
    // Deletion happens only when no chapters come back; otherwise the only response is a CONFIRM
    // header and nothing is deleted.
    List<Chapter> referenceChapters = chapter.getReferencedChapters();
    if (referenceChapters.isEmpty()) {
      new ChapterEventDispatcher();
      // The delete event is dispatched before the chapter is deleted, while it still exists.
      ChapterEventDispatcher.dispatch(chapter, EventType.CHAPTER_DELETE);
      book.deleteChapter(chapter);
      logger.info("chapter(" + chapter.getEscapedTitle(EscapeMode.FALSE) + "_" + book.getTitle() + "/" +  chapter.getId() + ")_removed_by_" + getUser().getUserid());
    } else {
      response.addHeader("CONFIRM", "true");
    }
  }

  @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
  public void confirmRemoveWithReferenced()
  {
    // Read-only: lists each referenced chapter as "[book title] chapter title" with
    // Markdown-escaped titles, sets an UPDATE header and forwards to the confirmation page.
    Book book = ModelDao.findById(Book.class, getPathSegment(2));
    Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(3));
    List<Chapter> referenceChapters = chapter.getReferencedChapters();
    response.addHeader("UPDATE", "true");
    request.setAttribute("book", book);
    request.setAttribute("chapter", chapter);
    ListPanel references = new ListPanel();
    for (Chapter refChapter : referenceChapters) {
      references.add("[" + refChapter.getBook().getEscapedTitle(EscapeMode.MD) + "] " + refChapter.getEscapedTitle(EscapeMode.MD));
    }
    request.setAttribute("chapter_panel", references);
    forward("/book/chapter_remove_referenced.jsp");
  }

  @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
  @NoTransaction
  public void removeWithReferenced()
  {
    Book book = ModelDao.findById(Book.class, getPathSegment(2));
    Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(3));
    List<Chapter> referenceChapters = chapter.getReferencedChapters();
    // Each referenced chapter is logged and deleted from its own book first; the chapter itself
    // then follows the same event-then-delete order as remove.
    for (Chapter referencedChapter : referenceChapters) {
      logger.info("referenced_chapter(" + referencedChapter.getEscapedTitle(EscapeMode.FALSE) + "_" + referencedChapter.getBook().getTitle() + "/" + referencedChapter.getId() + ")_removed_by_" +  getUser().getUserid());
      referencedChapter.getBook().deleteChapter(referencedChapter);
    }

    new ChapterEventDispatcher();
    ChapterEventDispatcher.dispatch(chapter, EventType.CHAPTER_DELETE);
    book.deleteChapter(chapter);
    addSendToHeader("/r/book/view/" + book.getId());
    logger.info("chapter(" + chapter.getEscapedTitle(EscapeMode.FALSE) + "_" + book.getTitle() + "/" +  chapter.getId() + ")_removed_by_" + getUser().getUserid());
  }

  public void json()
  {
    // Here the chapter id is segment 2, not 3, and findChapterOrArticle may resolve it to a
    // chapter or an article.
    String chapterId = getPathSegment(2);
    Chapter chapter = Chapter.findChapterOrArticle(chapterId);
    if (chapter == null) {
      sendNotFound();
      return;
    }
    writeJsonObject(json -> {
      json.put("id", chapter.getId());
      json.put("title", chapter.getEscapedTitle(EscapeMode.ESCAPE_MD));
    });
  }
}
