package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.Publishing;
import com.zensario.book.feedback.Feedback;
import com.zensario.book.feedback.FeedbackCache;
import com.zensario.book.feedback.FeedbackStatisticsPanel;
import com.zensario.book.feedback.FeedbackType;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Todo;

/**
 * Manages feedback adding.
 */
@Route(value = "/feedback")
public class FeedbackController extends RequestController {
  
  @NoTransaction
  public void send() {
    Feedback feedback = new Feedback();
    // Path segment 2 is the subject and segment 3 the type name; reasons come from the
    // multi-valued reason parameter.
    feedback.setSubject(getPathSegment(2));
    feedback.setTypeByName(getPathSegment(3));
    feedback.setReasons(getParameterValues("rabbitz_feedback_reason"));
    feedback.setComment(getParameter("comment"));
    feedback.save();
    FeedbackCache.hasFeedback().add(feedback);
  }

  /**
   * Sends a change request for the book content.
   */
  @NoTransaction
  public void sendReport() {
    // Signed-in users skip both checks. Anonymous users get 400 for an unknown chapter, and a
    // sign-on message with nothing saved when the chapter's book has no public publishing.
    if (getUser() == null) {
      Chapter chapter = Chapter.findChapter(getPathSegment(2));
      if (chapter == null) {
        sendBadRequest();
        return;
      }
      Publishing publishing = AppHelper.findPublicPublishing((String)chapter.getAttribute("BOOK_ID"));
      if (publishing == null) {
        writeText(I18n.translateCurrent("label.signon_required_to_submit_change_request"));
        return;
      }
    }

    Feedback feedback = new Feedback();
    feedback.setSubject(getPathSegment(2));
    feedback.setType(FeedbackType.CHANGE_REQUEST);
    // The element and comment are joined by a space: "p12" and "typo" give "p12 typo". A missing
    // parameter shows as "null".
    feedback.setComment(String.format("%s %s", getParameter("element"), getParameter("comment")));
    feedback.save();
    new Todo(feedback).save();
    FeedbackCache.hasFeedback().add(feedback);
    writeText(I18n.translateCurrent("label.change_request_submitted"));
  }

  /**
   * Shows the feedback statistics of the chapter or, failing that, of the book.
   */
  public void getStatistics() {
    // Segment 2 is tried first as a chapter id and then as a book id; when neither matches,
    // nothing is written.
    Chapter chapter = Chapter.findChapter(getPathSegment(2));
    if (chapter != null) {
      writeText(new FeedbackStatisticsPanel().renderChapter(chapter));
      return;
    }
    Book book = BookRepository.findBook(getPathSegment(2));
    if (book != null) {
      writeText(new FeedbackStatisticsPanel().renderBook(book));
    }
  }

  /**
   * Shows the statistics of the book.
   */
  public void getBookStatistics() {
    Book book = BookRepository.findBook(getPathSegment(2));
    if (book != null) {
      writeText(new FeedbackStatisticsPanel(book).getText());
    }
  }

  /**
   * Resets the statistics of the book.
   */
  @AccessControl2(roles = Role.WRITER, tags = { "owner" }, handler = BookAccessHandler.class)
  @NoTransaction
  public void reset() {
    Book book = ModelDao.findById(Book.class, getPathSegment(2));
    // The reset happens only for an existing book, an owner and a POST request; otherwise nothing
    // is written.
    if (book != null && book.hasOwnerAccess(getUser()) && isPost()) {
      FeedbackCache.hasFeedback().removeBook(book);
      writeText(new FeedbackStatisticsPanel(book).getText());
    }
  }
}
