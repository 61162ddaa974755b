/*
 * Writes a feedback statistics page that lists each book StatisticsPage provides with its total
 * feedback count from FeedbackCache.
 */
package com.zensario.book.controller;

import com.zensario.analytics.domain.StatisticsType;
import com.zensario.analytics.html.StatisticsPage;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.book.domain.Book;
import com.zensario.book.feedback.FeedbackCache;

/**
 * Serves a feedback statistics.
 */
@Route(value = "/feedback_statistics")
public class FeedbackStatisticsController extends RequestController {
  
  @Override
  public void load() {
    StatisticsPage page = new StatisticsPage(StatisticsType.FEEDBACK);
    FeedbackCache cache = FeedbackCache.hasFeedback();
    for (Book book : page.getBooks()) {
      // The cache's total count is narrowed to int for the page.
      page.addCount(book, (int)cache.getFeedback(book).getTotalCount());
    }
    
    writeText(page.render());
  }
}
