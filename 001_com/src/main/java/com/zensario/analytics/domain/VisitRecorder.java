/*
 * Records book, page and search visits as saved Visit models, identifying each browser by an
 * "r_uuid" cookie. Every public method ends in writeVisit, which first looks for an existing
 * "r_uuid" cookie. If there is none, it issues a random hex token in a new one-year cookie on the
 * response. It then fills the category, subject, user agent, referrer, query and current user, and
 * saves the model. Search visits use the fixed subject "#q()" and carry the query text. Failures
 * during recording are logged as warnings instead of reaching the caller.
 */
package com.zensario.analytics.domain;

import com.zensario.book.domain.Book;
import com.zensario.model.Model;
import com.zensario.util.AppUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VisitRecorder {

	/**
	 * Shared placeholder book with id "home"; VisitStatistics.bookFor returns it for visits whose
	 * category is "#home".
	 */
	public static final Book homeBook;

	static {
		homeBook = new Book();
		homeBook.setId("home");
		homeBook.setTitle("Home");
	}

	private Logger logger = Logger.getLogger(VisitRecorder.class.getName());

	/**
	 * The visited model's id becomes the category and the base model's id the subject; a null
	 * model drops the visit.
	 */
	public final void recordVisitById(final Model visitedModel, final Model baseModel, final HttpServletRequest request, final HttpServletResponse response) {
		if (visitedModel == null || baseModel == null)
			return;

		this.recordVisit(visitedModel, baseModel.getId(), request, response);
	}

	public final void recordSearch(final Model model, final String query, final HttpServletRequest request, final HttpServletResponse response) {
		if (model == null || query == null)
			return;

		this.writeVisit(model.getId(), "#q()", query, request, response);
	}

	public final void recordVisit(final Model model, final String subject, final HttpServletRequest request, final HttpServletResponse response) {
		if (model == null || subject == null)
			return;

		this.recordPlainVisit(model.getId(), subject, request, response);
	}

	/**
	 * Checks nothing itself; writeVisit silently drops the visit if category or subject is null.
	 */
	public final void recordPlainVisit(final String category, final String subject, final HttpServletRequest request, final HttpServletResponse response) {
		this.writeVisit(category, subject, null, request, response);
	}

	public final void recordBook(final Model visitedModel, final Model baseModel, final HttpServletRequest request, final HttpServletResponse response) {
		this.recordVisitById(visitedModel, baseModel, request, response);
	}

	public final void recordPage(final Model model, final String subject, final HttpServletRequest request, final HttpServletResponse response) {
		this.recordVisit(model, subject, request, response);
	}

	private void writeVisit(String category, String subject, String query, final HttpServletRequest request, final HttpServletResponse response) {
		if (category == null || subject == null)
			return;

		try {
			String uuid = null;

			// The servlet API returns null here when the request has no cookies, hence the check.
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					if ("r_uuid".equals(cookie.getName())) {
						uuid = cookie.getValue();
						break;
					}
				}
			}

			if (uuid == null) {
				uuid = AppUtils.randomHexToken();

				Cookie cookie = new Cookie("r_uuid", uuid);
				cookie.setPath("/");
				// 60 * 60 * 24 * 365 = 31,536,000 seconds, so the cookie lasts 365 days from the
				// path root for every page.
				cookie.setMaxAge(60 * 60 * 24 * 365);

				response.addCookie(cookie);
			}

			final Visit model = new Visit();
			model.setCategory(category);
			model.setSubject(subject);
			model.setUuid(uuid);
			model.setUserAgent(request.getHeader("User-Agent"));
			model.setReferrer(request.getHeader("Referer"));
			model.setQuery(query);
			model.applyCurrentUser();

			model.save();
		} catch (Throwable t) {
			this.logger.log(Level.WARNING, "visit_log_failed", t);
		}
	}

}
