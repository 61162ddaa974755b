/*
 * Records a visit when a page, book or search is viewed. The public entry points turn their
 * arguments into a category string and a subject string and pass them to recordVisit. A null
 * category or subject records nothing. recordVisit writes only when visit statistics are enabled.
 * It reuses the visitor's r_uuid cookie or issues a new one, builds a Visit from request headers
 * and the current user, and saves it. Any exception while recording is logged rather than thrown,
 * so the page request carries on.
 */
package com.zensario.analytics.domain;

import com.zensario.book.domain.Book;
import com.zensario.model.VersionedModel;
import com.zensario.util.AppEnvironment;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VisitRecorder
{
	/**
	 * Book object reported for visits whose category is "#home". It is built in memory, and
	 * VisitStatistics and the controller both refer to it.
	 */
	public static final Book homeBook = new Book();

	static
	{
		homeBook.setId("home");
		homeBook.setValue("Home");
	}

	private Logger logger = Logger.getLogger(VisitRecorder.class.getName());

	public final void recordBook(VersionedModel category, VersionedModel subject, HttpServletRequest request, HttpServletResponse response)
	{
		if (category != null)
		{
			if (subject == null)
			{
				return;
			}

			// The subject model's id becomes the stored subject.
			this.recordPage(category, subject.getId(), request, response);
		}
	}

	// the search subject is cut to 15 characters before the closing parenthesis
	public final void recordSearch(VersionedModel category, String query, HttpServletRequest request, HttpServletResponse response)
	{
		if (category != null)
		{
			if (query == null)
			{
				return;
			}

			String queryStr;
			// "#q(" plus the query is cut to 15 characters. For example, "statistics report"
			// becomes "#q(statistics r", and the caller appends ")", giving 16 characters in all.
			if ((queryStr = "#q(" + query).length() > 15)
			{
				queryStr = queryStr.substring(0, 15);
			}

			this.recordPage(category, String.valueOf(queryStr) + ")", request, response);
		}
	}

	public final void recordPage(VersionedModel category, String subject, HttpServletRequest request, HttpServletResponse response)
	{
		if (category != null)
		{
			if (subject == null)
			{
				return;
			}

			// The category model's id becomes the stored category.
			this.recordVisit(category.getId(), subject, request, response);
		}
	}

	private void recordHome(String subject, HttpServletRequest request, HttpServletResponse response)
	{
		if (subject == null)
		{
			return;
		}

		// "#home" is the category that VisitStatistics.bookOf and the controller's getBar map to
		// homeBook.
		this.recordVisit("#home", subject, request, response);
	}

	private void recordVisit(String category, String subject, HttpServletRequest request, HttpServletResponse response)
	{
		if (category != null)
		{
			if (subject == null)
			{
				return;
			}

			// When statistics are disabled, no cookie is set and nothing is saved.
			if (AppEnvironment.isVisitStatisticsSupported())
			{
				try
				{
					String uuid = null;

					Cookie[] cookieArray;
					if ((cookieArray = request.getCookies()) != null)
					{

						for (Cookie cookieX : cookieArray)
						{
							// The first cookie named r_uuid wins, and the scan stops there.
							if ("r_uuid".equals(cookieX.getName()))
							{
								uuid = cookieX.getValue();
								break;
							}
						}
					}

					// new visitors get an identifying cookie kept for one year
					if (uuid == null)
					{
						// Path "/" makes the browser send the cookie with every request on the
						// site, so one uuid follows the visitor across pages. 31536000 seconds is
						// 365 × 86400. The new token is also assigned to uuid, so this visit
						// already carries it.
						Cookie cookieX2;
						(cookieX2 = new Cookie("r_uuid", uuid = AppEnvironment.randomHexToken())).setPath("/");
						cookieX2.setMaxAge(31536000);
						response.addCookie(cookieX2);
					}

					Visit visitX;

					(visitX = new Visit()).setValue(category);
					visitX.setSubject(subject);
					visitX.setUuid(uuid);
					visitX.setUserAgent(request.getHeader("User-Agent"));
					visitX.setReferrer(request.getHeader("Referer"));
					visitX.applyUserFlags();
					// Throwable is caught so that a failure while recording a visit cannot break
					// the page being served.
					visitX.save2();
				}
				catch (Throwable e)
				{
					this.logger.log(Level.WARNING, "visit_log_failed", e);
				}
			}
		}
	}
}
