package com.zensario.base.controller;

import javax.servlet.http.HttpServletRequest;

/**
 * Decides whether a request may run a controller method; AccessControl2 and AccessControl3 name
 * the subclass that DispatchingHandler creates for each check. Subclasses override one of check,
 * hasAccess, isAccessible or authorize: each passes on to the next, so check reaches the one that
 * is written.
 */
public abstract class AccessChecker {

	protected boolean hidden;

	public boolean check(HttpServletRequest request, String[] tags) {
		return hasAccess(request, tags);
	}

	public boolean hasAccess(HttpServletRequest request, String[] tags) {
		return isAccessible(request, tags);
	}

	public boolean isAccessible(HttpServletRequest request, String[] tags) {
		return authorize(request, tags);
	}

	public boolean authorize(HttpServletRequest request, String[] tags) {
		return false;
	}

	/**
	 * @return true when a refused resource is answered as not found
	 */
	public final boolean isHidden() {
		return hidden;
	}
}
