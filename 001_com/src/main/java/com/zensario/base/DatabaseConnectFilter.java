/*
 * Finishes startup once the database is reachable: a request connects, boots the application,
 * switches the front handler to request routing and redirects to the same path so the request is
 * replayed through it. A request that arrives while an attempt is in progress fails, reporting the
 * last recorded failure if there is one.
 */
package com.zensario.base;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.zensario.base.tool.sql.DbHelper;

public final class DatabaseConnectFilter extends BaseFilter {

	private Throwable failure;
	private AtomicBoolean running = new AtomicBoolean(false);

	@Override
	public final void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException {
		// Only one request at a time gets past this check; the flag is cleared in finally, so a
		// later request retries after a failed attempt.
		if (!running.compareAndSet(false, true)) {
			if (failure == null) {
				throw new ServletException("Database is not connected");
			} else {
				throw new ServletException(failure);
			}
		}

		try {
			running.set(true);
			DbHelper.initConnectionSource();
			System.clearProperty("3rabbitz.jdbc_unconnected");
			new ApplicationBootstrap().startup(request.getServletContext());
			FrontFilter.setHandler(new RequestRoutingFilter());
			response.sendRedirect(request.getServletPath());
		} catch (Throwable t) {
			failure = t;
			throw new ServletException(t);
		} finally {
			running.set(false);
		}
	}

}
