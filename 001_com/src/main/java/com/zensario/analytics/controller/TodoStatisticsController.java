package com.zensario.analytics.controller;

import com.zensario.analytics.domain.StatisticsType;
import com.zensario.analytics.html.StatisticsPage;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.TodoCounter;
import com.zensario.book.html.TodoPanel;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/todo_statistics")
public class TodoStatisticsController extends RequestController {
	@Override
	public void load() {
		StatisticsPage page = new StatisticsPage(StatisticsType.TODO);
		
		String pageId = getPathSegment(2);
		
		if (StringUtils.isBlank(pageId)) {
			pageId = getUser().getPreference("todo_statistics_selected");
		}
		
		if (StringUtils.isNotBlank(pageId)) {
			page.setPageId(pageId);
		}
		
		TodoCounter counter = TodoCounter.getInstance();
		for(Book category: page.getBooks()) {
			page.addCount(category, counter.getCount(category));
		}

		writeText(page.toHtml());		
	}
	
	public void get() {
		String categoryId = getPathSegment(2);
		// Storing the choice lets load reopen this category when a later request has no path
		// segment.
		getUser().setPreference("todo_statistics_selected", categoryId);
		
		TodoPanel panel = new TodoPanel(BookRepository.findBook(categoryId), getUser());
		
		write(panel);
		
		writeText("<script>");
		writeText("new Todo();");
		writeText("</script>");
	}
}
