package com.zensario.base;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class OpenJdkFilter extends BaseFilter {
	
	/**
	 * Answers every request with the open_jdk page and never continues the chain. The
	 * path resolves against the application context root.
	 */
	@Override
	public final void doFilter(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain) throws IOException, ServletException {
		final RequestDispatcher dispatcher = request.getRequestDispatcher("/open_jdk.jsp");
		dispatcher.forward(request, response);
	}

}
