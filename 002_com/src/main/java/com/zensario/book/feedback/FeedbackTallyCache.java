/*
 * Keeps one shared FeedbackTally per book id and per chapter id in a single map, built from stored
 * Feedback rows on first request. Every method locks the instance. recordFeedback folds new
 * feedback into tallies already cached, and invalidate drops a book's tallies and deletes its
 * stored feedback, so the next request rebuilds from an empty store.
 */
package com.zensario.book.feedback;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FeedbackTallyCache {
  private static FeedbackTallyCache instance = new FeedbackTallyCache();

  public static FeedbackTallyCache getInstance() {
    return instance;
  }

  /**
   * Book and chapter ids share this map as keys.
   */
  private Map tallies = new HashMap();

  private FeedbackTallyCache() {
  }

  public final synchronized FeedbackTally getTally(final Book book) {
    String id = book.getId();
    FeedbackTally tally = (FeedbackTally) tallies.get(id);
    if (tally == null) {
      tally = this.computeTally(book);
      this.tallies.put(id, tally);
    }
    return tally;
  }

  public final synchronized FeedbackTally getTally(Chapter chapter) {
    String id = chapter.getId();
    FeedbackTally tally = (FeedbackTally) this.tallies.get(id);
    if (tally == null) {
      tally = loadChapterTally(chapter, null);
      this.tallies.put(id, tally);
    }
    return tally;
  }

  /**
   * Only tallies already cached are updated; missing ones are computed from stored rows when first
   * requested. When the subject resolves to a chapter, the book tally under its BOOK_ID attribute
   * is updated too, so one feedback can count in both.
   */
  public final synchronized void recordFeedback(final Feedback feedback) {
    String subjectId = feedback.getSubject();
    if (this.tallies.containsKey(subjectId)) {
      ((FeedbackTally) this.tallies.get(subjectId)).addFeedback(feedback);
    }
    Chapter chapter = Chapter.setValue(subjectId);
    if (chapter != null) {
      subjectId = (String) chapter.getAttribute("BOOK_ID");
      if (this.tallies.containsKey(subjectId)) {
        ((FeedbackTally) this.tallies.get(subjectId)).addFeedback(feedback);
      }
    }
  }

  /**
   * An article's feedback uses the book id as subject; otherwise every chapter id is collected,
   * its cached tally dropped, and feedback for all of those ids deleted.
   */
  public final synchronized void invalidate(final Book book) {
    Condition condition = new Condition();
    if (book.isArticle()) {
      condition.equalTo("SUBJECT", book.getId());
    } else {
      List chapters = book.getChapters();
      String[] ids = new String[chapters.size()];
      for (int i = 0; i < chapters.size(); i++) {
        ids[i] = ((Chapter) chapters.get(i)).getId();
        this.tallies.remove(ids[i]);
      }
      condition.addIn("SUBJECT", ids);
    }
    this.tallies.remove(book.getId());
    ModelDao.deleteWhere(Feedback.class, condition);
  }

  /**
   * An article reads feedback whose subject is the book id; other books merge each chapter's
   * feedback into one tally without caching the chapter tallies.
   */
  private FeedbackTally computeTally(final Book book) {
    FeedbackTally tally = new FeedbackTally();

    if (book.isArticle()) {
      List feedbacks = ModelDao.findAllWhere(Feedback.class,
                                                 Condition.fromPairs("SUBJECT", book.getId()));
      for (Iterator i = feedbacks.iterator(); i.hasNext();) {
        Feedback feedback = (Feedback) i.next();
        tally.addFeedback(feedback);
      }
    } else {
      for (Iterator i = book.getChapters().iterator(); i.hasNext();) {
        Chapter chapter = (Chapter) i.next();
        loadChapterTally(chapter, tally);
      }
    }
    return tally;
  }

  /**
   * Get feedback tally for a chapter from a book.
   * @param chapter chapter
   * @param tally feedback tally
   * @return feedback tally for a chapter
   */
  private static FeedbackTally loadChapterTally(Chapter chapter, FeedbackTally tally) {
    // Without a tally to add to, a fresh one is created for the chapter alone.
    if (tally == null) {
      tally = new FeedbackTally();
    }
    List chapterFeedbacks = ModelDao.findAllWhere(Feedback.class,
                                                      Condition.fromPairs("SUBJECT",
                                                                        chapter.getId()));
    for (Iterator j = chapterFeedbacks.iterator(); j.hasNext();) {
      Feedback chapterFeedback = (Feedback) j.next();
      tally.addFeedback(chapterFeedback);
    }
    return tally;
  }

}
