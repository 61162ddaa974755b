/*
 * Stores reader feedback and renders feedback statistics. send builds a Feedback from the URL and
 * form fields, saves it, and adds it to the shared FeedbackTallyCache. getStatistics first treats
 * path segment 2 as a chapter and falls back to a book, while getBookStatistics always looks up a
 * book. reset clears one book's cached tally.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.RoleFlag;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.feedback.Feedback;
import com.zensario.book.feedback.FeedbackStatisticsPanel;
import com.zensario.book.feedback.FeedbackTallyCache;
import com.zensario.model.EntityDao;

@Route(path="/feedback")
public class FeedbackController extends BaseController {
	/*
	 * 화면상에서 요청한 피드백을 저장한다.
	 */
	@NoTransaction
	public void send() {
		Feedback feedback = new Feedback();
		// Path segment 2 supplies the feedback value and segment 3 its type.
		feedback.setValue(this.getPathSegment(2));
		feedback.setType(this.getPathSegment(3));
		feedback.setReasons(this.getParameterValues("rabbitz_feedback_reason"));
		feedback.setComment(this.getParameter("comment"));
		feedback.save();

		// Added to the cache only after save succeeds, so the cached tallies count only stored
		// feedback.
		FeedbackTallyCache.getInstance().addFeedback(feedback);
	}

	/*
	 * 장/절의 피드백 통계를 출력.
	 */
	public void getStatistics() {
		// A non-null chapter wins; only when the id matches no chapter is it looked up as a book.
		Chapter chapter = Chapter.setValue(this.getPathSegment(2));
		if (chapter != null) {
			FeedbackStatisticsPanel panel = new FeedbackStatisticsPanel();
			this.writeText(panel.renderForChapter(chapter));
		} else {
			Book book = BookUtils.findBook(this.getPathSegment(2));
			// When the id matches neither a chapter nor a book, nothing is written.
			if (book != null) {
				FeedbackStatisticsPanel panel = new FeedbackStatisticsPanel();
				this.writeText(panel.renderForBook(book));
			}
		}
	}

	/*
	 * 책 전체의 피드백 통계를 출력한다.
	 */
	public void getBookStatistics() {
		Book book = BookUtils.findBook(this.getPathSegment(2));
		if (book != null) {
			FeedbackStatisticsPanel panel = new FeedbackStatisticsPanel(book);
			this.writeText(panel.getText());
		}
	}

	/*
	 * 피드백 통계를 초기화한다.
	 */
	@Secured(roles=RoleFlag.WRITER, handler=BookAccessHandler.class, tags={"owner"})
	@NoTransaction
	public void reset() {
		Book book = (Book) EntityDao.findFirstById(Book.class, this.getPathSegment(2));
		// The cache is invalidated only for an existing book, by its owner, on a POST; any other
		// request does nothing and raises no error.
		if (book != null && book.isOwner(this.getUser()) && this.isPost()) FeedbackTallyCache.getInstance().invalidate(book);
	}
}
