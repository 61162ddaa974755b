/*
 * Abstract rule that decides whether a user may hold a given access control type, with subclasses
 * supplying the check.
 */
package com.zensario.base.web.html;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;

public abstract class AccessFilter {

	public AccessFilter() {
	}

	public abstract boolean canAccess(User user, AccessControlType accesscontroltype);

}
