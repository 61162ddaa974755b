/*
 * Finds the chapters and chapter elements of one book by alias through ModelDao queries, using the
 * book id given at construction. findElement first looks for an element whose own chapter belongs
 * to the book. If none does, it looks for a chapter of the book that references the element's
 * chapter, and records that chapter's id for getChapterId.
 */
package com.zensario.book.domain;

import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.List;

public final class ChapterLocator {
  private String bookId;
  /**
   * Set only when findElement matches through a referencing chapter. It is null until then, and a
   * later direct match leaves the value from an earlier call.
   */
  private String chapterId;

  public ChapterLocator(Book book) {
    this(book.getId());
  }

  private ChapterLocator(String bookId) {
    this.bookId = bookId;
  }

  /**
   * Filters on both alias and book id. With several matches the first row returned wins, and no
   * match gives null.
   */
  public final Chapter findChapter(String alias) {
    Condition condition = new Condition();
    condition.addEqual("ALIAS", alias);
    condition.addEqual("BOOK_ID", this.bookId);
    List<Chapter> chapters = ModelDao.findAllWhere(Chapter.class, condition);
    if (chapters.isEmpty()) {
      return null;
    }
    return chapters.get(0);
  }

  /**
   * Queries by alias alone across all books, then filters in memory. Returns null when neither
   * pass finds a chapter of this book.
   */
  public final ChapterElement findElement(String alias) {
    List<ChapterElement> elements =
        ModelDao.findAllWhere(
            ChapterElement.class, Condition.fromPairs(new String[] {"ALIAS", alias}));
    for (ChapterElement element : elements) {
      if (!element.getChapter().getAttribute("BOOK_ID").equals(this.bookId)) {
        continue;
      }
      return element;
    }
    // fall back to chapters of this book that reference the element's chapter
    for (ChapterElement element : elements) {
      List<Chapter> chapters =
          ModelDao.findAllWhere(
              Chapter.class,
              Condition.fromPairs(
                  new String[] {"REF_CHAPTER_ID", (String) element.getAttribute("CHAPTER_ID")}));
      for (Chapter chapter : chapters) {
        if (!chapter.getAttribute("BOOK_ID").equals(this.bookId)) {
          continue;
        }
        this.chapterId = chapter.getId();
        return element;
      }
    }
    return null;
  }

  public final String getChapterId() {
    return this.chapterId;
  }
}
