/*
 * Fallback handler that logs the servlet path and answers with HTTP 404.
 */
package com.zensario.base;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * 처리할 수 없는 URL 요청을 처리한다.
 *
 */
public class NotFoundHandler implements RequestHandler {

    private Logger logger = Logger.getLogger(NotFoundHandler.class.getName());

    @Override
    public final void handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
        final String uri = request.getServletPath();
        logger.info("not_found : " + uri);
        // Only the status is sent; the container supplies the body.
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
    }

}
