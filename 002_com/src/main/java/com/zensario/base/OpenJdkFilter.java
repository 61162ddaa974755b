package com.zensario.base;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public final class OpenJdkFilter extends BaseFilter
{

	/**
	 * Open JDK filter
	 * 
	 */
	@Override
	@SneakyThrows
	public final void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) {
		// Open JDK is used
		RequestDispatcher dispatcher = request.getRequestDispatcher("/open_jdk.jsp");
		// The path resolves against the context root. Every request gets this
		// page, and the chain is never called.
		dispatcher.forward(request, response);
	}

}
