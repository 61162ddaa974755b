/*
 * Times each request passed to a delegate filter and keeps the 200 newest timings in memory for
 * later reading. setDelegate has to run before the first request, because doFilter calls the
 * delegate directly.
 */
package com.zensario.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RequestTimingFilter extends BaseFilter {
	
	private BaseFilter delegate;
	private List<RequestTiming> recentTimings = new ArrayList<RequestTiming>();
	
	@Override
	public final void doFilter(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain) throws IOException, ServletException {
		final long startTime = System.currentTimeMillis();
		try {
			delegate.doFilter(request, response, chain);
		} finally {
			final String path = request.getServletPath();
			if (!path.startsWith("/r/performance_monitor")) {
				final long endTime = System.currentTimeMillis() - startTime;
				// keep only the 200 most recent entries, newest first
				synchronized (this) {
					// At 200 entries the oldest, at index 199, is dropped before the new entry is
					// inserted at index 0, so the list never grows past 200.
					if (recentTimings.size() > 199) {
						recentTimings.remove(199);
					}
					RequestTiming timing = new RequestTiming(request.getServletPath(), endTime);
					recentTimings.add(0, timing);
				}
			}
		}
	}
	
	public final BaseFilter getDelegate() {
		return delegate;
	}
	
	public final void setDelegate(final BaseFilter delegate) {
		this.delegate = delegate;
	}
	
	public final synchronized void clearTimings() {
		recentTimings.clear();
	}
	
	public final synchronized List<RequestTiming> getTimings() {
		// Returns a copy taken under the same lock that the filter and clearTimings use.
		return new ArrayList<RequestTiming>(recentTimings);
	}
	
}
