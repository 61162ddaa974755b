package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ElementType;
import com.zensario.book.html.BookMenuForFeedbackStatistics;
import com.zensario.model.OrderBy;
import com.zensario.model.WhereCondition;

import java.util.List;

/*
 * 저자용 피드백 통계출력
 */
@Route(path="/feedback_statistics")
public class FeedbackStatisticsController extends BaseController {
	@Override
	public void load() {
		WhereCondition where = new WhereCondition();
		where.notEqualTo("TYPE", ElementType.VISUAL);
		where.notEqualTo("TYPE", ElementType.STATIC);
		where.notEqualTo("TYPE", ElementType.BLOG);

		List<Book> list = BookUtils.findBooksMatching(this.getUser(), new OrderBy("TITLE"), where);
		if (!list.isEmpty()) this.request.setAttribute("vertical_book_menu", (Object)new BookMenuForFeedbackStatistics(list));
		forward("/book/feedback_statistics.jsp");
	}
}
