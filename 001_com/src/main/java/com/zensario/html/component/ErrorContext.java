/*
 * Captures the error details that the servlet container stores as request attributes on an error
 * forward, plus the session user and locale, once at construction. getErrorPage then picks a page
 * by status code, and only for non-Ajax requests.
 */
package com.zensario.html.component;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.web.WebUtils;
import com.zensario.book.page.WebPage;

import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public final class ErrorContext {
	
	private boolean showPage;
	private String servletPath;
	private int statusCode;
	private Throwable exception;
	private User user;
	private Locale locale;
	
	public ErrorContext(HttpServletRequest request) {
		this.showPage = !WebUtils.isAjaxRequest(request);
		this.servletPath = (String) request.getAttribute("javax.servlet.forward.servlet_path");
		Integer status = (Integer) request.getAttribute("javax.servlet.error.status_code");
		// A missing status attribute becomes 0, and 0 is then what findErrorPage receives.
		this.statusCode = status != null ? status : 0;
		this.exception = (Throwable) request.getAttribute("javax.servlet.error.exception");
		// Errors raised inside a JSP may carry their exception under the JSP attribute instead, so
		// that attribute is the fallback.
		if (this.exception == null) {
			this.exception = (Throwable) request.getAttribute("javax.servlet.jsp.jspException");
		}
		// getSession() creates a session when none exists, and the user stays null if no "user"
		// attribute is stored.
		this.user = (User) request.getSession().getAttribute("user");
		this.locale = LocaleResolver.detectLocale(request);
		
		// In debug mode every request attribute is printed to standard output, under a header line
		// showing the status code.
		if (SystemSettings.debugEnabled.getBoolean()) {
			System.out.println("\n[" + this.statusCode + "]");
			Enumeration<String> names = request.getAttributeNames();
			String name;
			while (names.hasMoreElements()) {
				name = names.nextElement();
				System.out.println(name + "=" + request.getAttribute(name));
			}
		}
	}

	public final WebPage getErrorPage() {
		return showPage ? WebPage.findErrorPage(this.statusCode) : null;
	}
	
	public final User getUser() {
		return this.user;
	}
	
	public final Locale getLocale() {
		return this.locale;
	}
	
	public final int getStatusCode() {
		return this.statusCode;
	}
	
	public final String getServletPath() {
		return this.servletPath;
	}
	
	public final Throwable getException() {
		return this.exception;
	}
}
