/*
 * Serves visit statistics for a date range with bot and user filters. load stores a seven-day
 * default range and forwards to the JSP. get and excel build a VisitReport from request parameters
 * and stream JSON or send an .xlsx file. get2 and excel2 first save the parameters as visit_*
 * preferences, which getBar and getDocuments later read back for one book or path segment.
 * configureCategory and configureUserAgent load every stored Visit and rewrite it.
 */
package com.zensario.analytics.controller;

import com.zensario.analytics.domain.Visit;
import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.analytics.domain.VisitReport;
import com.zensario.analytics.domain.VisitStatistics;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.BookRepository;
import com.zensario.model.ModelDao;
import com.zensario.util.SimpleDate;

import java.io.File;

@Route(path = "/visit_statistics")
public class VisitStatisticsController extends RequestController {	
	@Override
	public void load() {
		User user = getUser();
		if (user.getPreference("visit_start_date") == null) {
			SimpleDate today = SimpleDate.today();
			user.setPreference("visit_end_date", today.toString());
			// Sets a seven-day range ending today, but only when no start date is stored.
			user.setPreference("visit_start_date", today.minusDays(6).toString());
		}
		
		forward("/book/visit_statistics.jsp");
	}
	
	@NoTransaction
	public void configureCategory() {
		// A chapter subject maps to its book and an article subject to the article itself. Visits
		// matching neither keep their category.
		for (Visit visit : ModelDao.findAll(Visit.class)) {
			String bookId = null;
			Chapter chapter = Chapter.findChapter(visit.getSubject());
			if (chapter != null) {
				bookId = chapter.getBookId();
			} else {
				Book book = BookRepository.findBook(visit.getSubject());
				if (book != null && book.isArticle()) {
					bookId = book.getId();
				}
			}
			
			// Only visits that resolved to a book or article are saved again.
			if (bookId != null) {
				visit.setCategory(bookId);
				visit.save();
			}
		}
	}
	
	@NoTransaction
	public void configureUserAgent() {
		// Passing the agent back through setUserAgent sets the bot flag on visits whose agent now
		// contains a keyword.
		for (Visit visit : ModelDao.findAll(Visit.class)) {
			// Each visit is saved, whether or not its flag changed.
			visit.setUserAgent(visit.getUserAgent());
			visit.save();
		}
	}
	
	public void get2() {
		VisitStatistics v = parseJsonBody();
		// The JSON content type is set before anything is written.
		response.setContentType("application/json; charset=UTF-8");
		writeText(v.toJson());
	}
	
	public void excel2() {
		// Called for the preferences it stores; the spreadsheet comes from ensureWriter, which
		// reads the same request parameters again.
		parseJsonBody();
		File file = ensureWriter().exportExcel();
		sendFile(I18n.translateCurrent("label.visit_statistics") + ".xlsx", file, file.length());
	}
	
	/**
	 * Reads the four filters from request parameters, stores each one as a visit_* preference and
	 * returns statistics collected with them.
	 */
	private VisitStatistics parseJsonBody() {
		String startDate = getParameter("start_date");
		String endDate = getParameter("end_date");
		String botFilter = getParameter("bot_filter");
		String userFilter = getParameter("user_filter");
		
		User user = getUser();
		user.setPreference("visit_start_date", startDate);
		user.setPreference("visit_end_date", endDate);
		user.setPreference("visit_bot_filter", botFilter);
		user.setPreference("visit_user_filter", userFilter);		
		
		VisitStatistics v = new VisitStatistics();
		v.collect(startDate, endDate, botFilter, userFilter);
		
		return v;
	}
	
	public void get() {
		writeJsonStream(streamer -> {
			ensureWriter().writeJson(streamer);
		});
	}
	
	public void excel() {
		VisitReport writer = ensureWriter();
		File file = writer.exportExcel();
		sendFile(I18n.translateCurrent("label.visit_statistics") + ".xlsx", file, file.length());
	}
	
	/**
	 * Builds a new VisitReport on each call from the request parameters and writes no preferences.
	 */
	private VisitReport ensureWriter() {
		String startDate = getParameter("start_date");
		String endDate = getParameter("end_date");
		String botFilter = getParameter("bot_filter");
		String userFilter = getParameter("user_filter");
		
		VisitReport m = new VisitReport();
		m.configure(startDate, endDate, botFilter, userFilter);
		
		return m;
	}

	public void getBar() {
		User user = getUser();
		VisitStatistics statistics = new VisitStatistics();
		String id = getPathSegment(2);
		
		Book book;
		// The id #home stands for VisitRecorder.homeBook and is not looked up in the repository.
		if ("#home".equals(id)) {
			book = VisitRecorder.homeBook;
		} else {
			book = BookRepository.findBook(id);
		}
		
		// The range and filters come from the preferences that load or parseJsonBody stored, not
		// from the request.
		statistics.collectForBook(book, 
				user.getPreference("visit_start_date"), 
				user.getPreference("visit_end_date"),
				user.getPreference("visit_bot_filter"),
				user.getPreference("visit_user_filter"));
		
		response.setContentType("application/json; charset=UTF-8");
		writeText(statistics.toJson());
	}
	
	public void getDocuments() {
		VisitStatistics statistics = new VisitStatistics();
		User user = getUser();
		statistics.collectModels(getPathSegment(2),
				user.getPreference("visit_bot_filter"),
				user.getPreference("visit_user_filter"));
		response.setContentType("application/json; charset=UTF-8");
		writeText(statistics.toJson());
	}
}
