/*
 * A request-handler contract whose two default methods call each other, so an implementation
 * overrides service or handle to avoid endless recursion.
 */
package com.zensario.base;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RequestHandler {
	
	default void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		handle(request, response);
	}

	default void handle(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		service(request, response);
	}

}
