/*
 * Base for access handlers that decide authorization from a request and tags; the allowed flag
 * starts false.
 */
package com.zensario.base.controller;

import javax.servlet.http.HttpServletRequest;

public abstract class BaseAccessHandler2 extends AccessChecker {
	protected boolean allowed = false;

	public final boolean getAllowed() { return allowed; }

	public abstract boolean authorize(HttpServletRequest request, String[] tags);

}
