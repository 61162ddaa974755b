package com.zensario.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles one request completely, writing its outcome to the response.
 */
public interface RequestHandler {
	
	void service(HttpServletRequest request, HttpServletResponse response);

}
