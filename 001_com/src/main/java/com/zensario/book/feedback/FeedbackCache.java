/*
 * Caches one FeedbackAggregate per book or chapter ID, built lazily from Feedback rows loaded
 * through ModelDao on the first getFeedback call for that owner. add keeps already-cached
 * aggregates current, while evict, getTotalCount and removeBook drop entries. Every public
 * instance method synchronizes on the one shared instance. For an article, the book aggregate
 * holds the rows whose SUBJECT is the book ID; for other books it sums the rows of all its
 * chapters.
 */
package com.zensario.book.feedback;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.TodoCounter;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Todo;
import com.zensario.task.domain.TodoType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of feedback aggregates keyed by owner ID, where an owner is a book or a
 * chapter. The map is a plain HashMap guarded by this instance's lock.
 */
public final class FeedbackCache {

  private static FeedbackCache instance = new FeedbackCache();

  /**
   * Returns the same singleton as getInstance.
   */
  public static FeedbackCache hasFeedback() {
    return instance;
  }

  public static FeedbackCache getInstance() {
    return instance;
  }

  /**
   * Values are handed out to callers as they are, so a later add changes aggregates that earlier
   * getFeedback calls already returned.
   */
  private Map<String, FeedbackAggregate> feedbackByOwner = new HashMap<>();

  private FeedbackCache() {
  }

  /**
   * Clears cache.
   */
  public synchronized void getTotalCount() {
    feedbackByOwner.clear();
  }

  /**
   * Evicts feedback for specific owner.
   *
   * @param ownerId owner's id
   */
  public synchronized void evict(String ownerId) {
    feedbackByOwner.remove(ownerId);
  }

  /**
   * Retrieves all feedback for book or chapters.
   *
   * @param book book whose feedback to retrieve
   * @return book feedback
   */
  public synchronized FeedbackAggregate getFeedback(Book book) {
    String bookId = book.getId();
    FeedbackAggregate feedback = feedbackByOwner.get(bookId);
    if (feedback == null) {
      feedback = new FeedbackAggregate();
      // An article is its own feedback subject; any other book gathers the rows of each chapter
      // into one aggregate without caching the chapter aggregates themselves.
      if (book.isArticle()) {
        Condition condition = Condition.fromPairs("SUBJECT", book.getId());
        List<Feedback> feedbacks = ModelDao.findAllWhere(Feedback.class, condition);
        for (Feedback f : feedbacks) {
          feedback.add(f);
        }
      } else {
        List<Chapter> chapters = book.getChapters();
        for (Chapter chapter : chapters) {
          collectChapterFeedback(chapter, feedback);
        }
      }
      // An empty aggregate is stored too, so a book without feedback is not queried again until it
      // is evicted or the map is cleared.
      feedbackByOwner.put(bookId, feedback);
    }
    return feedback;
  }

  /**
   * Retrieves all feedback for chapter.
   *
   * @param chapter chapter whose feedback to retrieve
   * @return chapter's feedback
   */
  public synchronized FeedbackAggregate getFeedback(Chapter chapter) {
    String chapterId = chapter.getId();
    FeedbackAggregate feedback = feedbackByOwner.get(chapterId);
    if (feedback == null) {
      feedback = collectChapterFeedback(chapter, null);
      feedbackByOwner.put(chapterId, feedback);
    }
    return feedback;
  }

  /**
   * Offers new feedback.
   *
   * @param newFeedback feedback to offer
   */
  public synchronized void add(Feedback newFeedback) {
    String subject = newFeedback.getSubject();
    // Only owners already in the map are updated; an uncached owner gets its rows from the
    // database on its next getFeedback.
    if (feedbackByOwner.containsKey(subject)) {
      FeedbackAggregate feedback = feedbackByOwner.get(subject);
      feedback.add(newFeedback);
    }
    // When the subject is a chapter, its book's cached aggregate (found through the BOOK_ID
    // attribute) gets the feedback too, so the book total still equals the sum of its chapters.
    Chapter chapter = Chapter.findChapter(subject);
    if (chapter != null) {
      String bookId = (String) chapter.getAttribute("BOOK_ID");
      if (feedbackByOwner.containsKey(bookId)) {
        FeedbackAggregate feedback = feedbackByOwner.get(bookId);
        feedback.add(newFeedback);
      }
    }
  }

  public synchronized void removeBook(Book book) {
    Condition condition = new Condition();
    if (book.isArticle()) {
      condition.addEqual("SUBJECT", book.getId());
    } else {
      List<Chapter> chapters = book.getChapters();
      String ids[] = new String[chapters.size()];
      for (int i = 0; i < chapters.size(); i++) {
        ids[i] = chapters.get(i).getId();
        feedbackByOwner.remove(ids[i]);
      }
      condition.addIn("SUBJECT", ids);
    }
    feedbackByOwner.remove(book.getId());
    ModelDao.deleteWhere(Feedback.class, condition);

    Condition condition1 = new Condition();
    condition1.addEqual("SUBJECT", book.getId());
    condition1.addEqual("TYPE", TodoType.CHANGE_REQUEST);
    // The count is read before deleteWhere; after the delete the rows are gone and subtract would
    // receive zero.
    TodoCounter.getInstance().subtract(book.getId(), ModelDao.countWhere(Todo.class, condition1));
    ModelDao.deleteWhere(Todo.class, condition1);
  }

  /**
   * Fills the given aggregate, or a new one when it is null, and returns it; getFeedback(Book)
   * passes one shared aggregate for all chapters.
   */
  private static FeedbackAggregate collectChapterFeedback(Chapter chapter,
          FeedbackAggregate feedback) {
    if (feedback == null) {
      feedback = new FeedbackAggregate();
    }
    Condition condition = Condition.fromPairs("SUBJECT", chapter.getId());
    List<Feedback> feedbacks = ModelDao.findAllWhere(Feedback.class, condition);
    for (Feedback f : feedbacks) {
      feedback.add(f);
    }
    return feedback;
  }

}
