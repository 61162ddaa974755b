/*
 * Fallback handler for requests that no route claims: it logs the servlet path at INFO and answers
 * with HTTP 404 through sendError.
 */
package com.zensario.base;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NotFoundHandler implements RequestHandler {

	private Logger logger = Logger.getLogger(NotFoundHandler.class.getName());

	@Override
	public final void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		logger.info("not_found : " + request.getServletPath());
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}

}
