package com.zensario.book.domain;

import com.zensario.book.copy.IdMapper;
import com.zensario.model.EntityDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Copies chapters into a book, inserting each one at the position
 * of its book part (front matter, text, back matter).
 */
public final class BookChapterInserter {

  private Book book;

  /**
   * This is the book's list. It is changed in place and handed back through toElementRecords.
   */
  private List chapters;

  private IdMapper chapterBatch;

  public BookChapterInserter(Book book) {
    this.book = book;
    this.chapters = book.getChapters();
    this.chapterBatch = new IdMapper();
  }

  /**
   * Null ids do nothing. Ids with no chapter are skipped.
   */
  public final void addChapters(String[] chapterIds, boolean addHistory) {
    if (chapterIds == null) {
      return;
    }
    List chapters = buildChapters(chapterIds, addHistory);
    for (Iterator iter = chapters.iterator(); iter.hasNext(); ) {
      Chapter newChapter = (Chapter) iter.next();
      // Chapters whose insert hook returns false are registered. The batch is applied once, after
      // all inserts.
      if (!newChapter.applyInsertHook()) {
        chapterBatch.register(newChapter);
      }

      // add chapter
      insertChapter(newChapter);
    }
    chapterBatch.apply();

    // pass the updated chapter list to the book
    book.toElementRecords(this.chapters);
  }

  /**
   * Clones chapters from reference ids.
   */
  private List buildChapters(String[] chapterIds, boolean addHistory) {
    List chapters = new ArrayList();
    for (int i = 0; i < chapterIds.length; i++) {
      String chapterId = chapterIds[i];
      Chapter origChapter = (Chapter) EntityDao.findFirstById(Chapter.class, chapterId);
      if (origChapter != null) {
        // Duplicates share the mapper that is applied after insertion.
        Chapter newChapter = origChapter.duplicate(book, addHistory, chapterBatch);
        chapters.add(newChapter);
      }
    }
    return chapters;
  }

  /**
   * Inserts a chapter into the correct bookPart position.
   */
  private void insertChapter(Chapter newChapter) {
    int tmpSize = chapters.size();
    for (int j = 0; j < tmpSize; j++) {
      Chapter c2 = (Chapter) chapters.get(j);
      // A chapter goes before the first chapter of a later part, so it lands after existing
      // chapters of its own part. A front chapter added to [front, main] goes to index 1.
      if (newChapter.isFrontMatter() && (c2.isMain() || c2.isBackMatter())) {
        // Front chapter is inserted before Main or Back chapter
        chapters.add(j, newChapter);
        return;
      } else if (newChapter.isMain() && (c2.isBackMatter())) {
        // Main chapter is inserted before Back chapter
        chapters.add(j, newChapter);
        return;
      } else if (newChapter.isAppendix() && (c2.isBackMatter()) && !c2.isAppendix()) {
        // Appendix chapter is inserted before back chapters that are no appendix
        chapters.add(j, newChapter);
        return;
      }
    }
    // otherwise append the chapter
    chapters.add(newChapter);
  }
}
