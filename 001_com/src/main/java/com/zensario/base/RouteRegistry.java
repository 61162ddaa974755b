/*
 * Process-wide singleton that holds route resolvers in registration order. resolve asks each one
 * in turn and returns the first non-null handler, or null when none match or none are registered,
 * so earlier registrations take precedence.
 */
package com.zensario.base;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RouteRegistry {

	private static RouteRegistry instance = new RouteRegistry();

	public static RouteRegistry getInstance() {
		return instance;
	}

	private RouteRegistry() {}

	private List<RouteResolver> routes = new ArrayList<>();

	public final void register(RouteResolver route) {
		routes.add(route);
	}

	public final RequestHandler resolve(HttpServletRequest request, HttpServletResponse response) {
		RequestHandler handler = null;
		for (RouteResolver route : routes) {
			if ((handler = route.resolve(request)) != null) {
				return handler;
			}
		}
		return handler;
	}

}
