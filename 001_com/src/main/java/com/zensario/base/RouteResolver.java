/*
 * Maps a request to its handler, or null so the next resolver is tried.
 */
package com.zensario.base;

import javax.servlet.http.HttpServletRequest;

public interface RouteResolver {

	RequestHandler resolve(HttpServletRequest request);

}
