/*
 * Shows authors the feedback statistics page, with a menu of the user's books sorted by title.
 * Visual, static and blog documents are left out of the menu.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.html.BookMenuForFeedbackStatistics;
import com.zensario.model.SortOrder;
import com.zensario.model.Condition;

import java.util.List;

/*
 * 저자용 피드백 통계출력
 */
@Route(path="/feedback_statistics")
public class FeedbackStatisticsController extends RequestController {
	@Override
	public void load() {
		Condition where = new Condition();
		where.notEqualTo("TYPE", DocumentType.VISUAL);
		where.notEqualTo("TYPE", DocumentType.STATIC);
		where.notEqualTo("TYPE", DocumentType.BLOG);

		List<Book> list = BookUtils.findBooksMatching(this.getUser(), new SortOrder("TITLE"), where);
		// The menu attribute is set only when at least one book matches, so the page must cope
		// with it being absent.
		if (!list.isEmpty()) this.request.setAttribute("vertical_book_menu", new BookMenuForFeedbackStatistics(list));
		forward("/book/feedback_statistics.jsp");
	}
}
