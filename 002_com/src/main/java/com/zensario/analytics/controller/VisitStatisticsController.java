/*
 * Serves the visit statistics page and the JSON behind its charts. load puts a default date range
 * into the user's preferences and forwards to the page. get saves the requested start date, end
 * date and bot filter as preferences, then answers with VisitStatistics JSON. getBar and
 * getDocuments take no range parameters and read those stored preferences, so they rely on load or
 * get having stored them first. configureCategory and configureUserAgent load every stored Visit,
 * rewrite it and save it again.
 */
package com.zensario.analytics.controller;

import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.analytics.domain.VisitStatistics;
import com.zensario.analytics.domain.Visit;
import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.model.EntityDao;
import com.zensario.util.CalendarDate;

import java.util.List;

@Route(path = "/visit_statistics")
public class VisitStatisticsController extends BaseController
{
	@Override
	public void load()
	{
		User userX;

		// default range: the last seven days up to today
		if ((userX = this.getUser()).getPreference("visit_start_date") == null)
		{
			CalendarDate endD = CalendarDate.today();
			userX.setPreference("visit_end_date", endD.toString());
			// Both ends of the range are inclusive, so the start is six days back: if today is day
			// 10, the start is day 4, and days 4 to 10 make seven.
			userX.setPreference("visit_start_date", endD.minusDays(6).toString());
		}

		this.forward("/book/visit_statistics.jsp");
	}

	@NoTransaction
	public void configureCategory()
	{
		// Every stored visit is loaded at once. A subject that resolves to a chapter takes that
		// chapter's BOOK_ID as its category. Otherwise a subject naming an article book takes the
		// book's id. Any other visit is left unsaved and unchanged.
		List visitorList = EntityDao.findAll(Visit.class);

		for (Visit visitX : (List<Visit>)visitorList)
		{
			String bookId = null;
			Chapter chapterX;

			if ((chapterX = Chapter.setValue(visitX.getSubject())) != null)
			{
				bookId = (String)chapterX.getColumn("BOOK_ID");
			}
			else
			{
				Book bookX;

				if ((bookX = BookUtils.findBook(visitX.getSubject())) != null && bookX.isArticle())
				{
					bookId = bookX.getId();
				}
			}

			if (bookId != null)
			{
				// setValue writes the category, not the subject.
				visitX.setValue(bookId);
				visitX.save2();
			}
		}
	}

	@NoTransaction
	public void configureUserAgent()
	{
		List visitorList = EntityDao.findAll(Visit.class);

		for (Visit visitX : (List<Visit>)visitorList)
		{
			(visitX = visitX).setUserAgent(visitX.getUserAgent());
			visitX.save2();
		}
	}

	public void get()
	{
		String startDate;
		String endDate;
		String botFilter;
		User userX;

		startDate = this.getParameter("start_date");
		endDate = this.getParameter("end_date");
		botFilter = this.getParameter("bot_filter");
		(userX = this.getUser()).setPreference("visit_start_date", startDate);
		userX.setPreference("visit_end_date", endDate);
		userX.setPreference("visit_bot_filter", botFilter);

		VisitStatistics visitStatistics = new VisitStatistics();
		visitStatistics.collectVisits(startDate, endDate, botFilter);
		this.response.setContentType("application/json; charset=UTF-8");
		this.writeText(visitStatistics.toJson());
	}

	public void getBar()
	{
		User userX = this.getUser();
		VisitStatistics visitStatistics  = new VisitStatistics();
		String categoryId = this.getPathSegment(2);

		Book bookX;

		// "#home" is the category recordVisit stores for home visits, so it maps to the shared
		// home book. If findBook returns null, collectBookVisits falls back to the user's visible
		// books.
		if ("#home".equals(categoryId))
		{
			bookX = VisitRecorder.homeBook;
		}
		else
		{
			bookX = BookUtils.findBook(categoryId);
		}

		visitStatistics.collectBookVisits(bookX, userX.getPreference("visit_start_date"), userX.getPreference("visit_end_date"), this.getUser().getPreference("visit_bot_filter"));
		this.response.setContentType("application/json; charset=UTF-8");
		this.writeText(visitStatistics.toJson());
	}

	public void getDocuments()
	{
		VisitStatistics visitStatistics = new VisitStatistics();
		// Path segment 2 is a yyyyMMdd day key, the same key DateStatistic emits. Only the bot
		// filter preference applies here, not the stored range.
		visitStatistics.collectDay(this.getPathSegment(2), this.getUser().getPreference("visit_bot_filter"));
		this.response.setContentType("application/json; charset=UTF-8");
		this.writeText(visitStatistics.toJson());
	}
}
