package com.zensario.html;

import com.zensario.base.web.WebUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides utility methods for contextual HTTP requests.
 */
public final class RequestContext {
	
	/**
	 * The request is kept as given and passed to WebUtils on each call.
	 */
	private HttpServletRequest request;
	
	/**
	 * Constructor
	 * 
	 * @param request
	 */
	public RequestContext(final HttpServletRequest request) {
		this.request = request;
	}
	
	public final String getUrl() {
		return WebUtils.getBrowser(request);
	}
}
