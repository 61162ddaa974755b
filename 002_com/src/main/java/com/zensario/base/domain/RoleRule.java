/*
 * An accessibility rule that passes when the request's user holds any one of the listed roles, or
 * when no roles are listed.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class RoleRule extends Accessibility {
	private List roles;

	public RoleRule(final String roleString) {
		roles = new ArrayList();
		// StringUtils.split drops empty tokens and the whitespace is removed, so "ADMIN, EDITOR"
		// yields two names.
		for (final String text : StringUtils.split(roleString, ",")) {
			roles.add(Role.get(StringUtils.deleteWhitespace(text)));
		}
	}

	public RoleRule(final Role... roleList) {
		// A null array leaves roles null, which accessible treats as open to everyone.
		if (roleList != null) {
			roles = new ArrayList();
			for (final Role role : roleList) {
				roles.add(role);
			}
		}
	}

	@Override
	public final boolean accessible() {
		if ((roles == null) || roles.isEmpty()) {
			return true;
		}

		final User user = RequestContext.getUser();
		if (user == null) {
			return false;
		}

		for (final Iterator iterator = roles.iterator(); iterator.hasNext();) {
			final Role role = (Role) iterator.next();
			if (Role.hasRole(user.getRole(), role)) {
				return true;
			}
		}

		return false;
	}
}
