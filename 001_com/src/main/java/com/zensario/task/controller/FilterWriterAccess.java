/*
 * Admits a user exactly when the user is a writer; the access type and the constructor's
 * controller are ignored.
 */
package com.zensario.task.controller;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.AccessFilter;

final class FilterWriterAccess extends AccessFilter {
	FilterWriterAccess(FilterAccessController controller) {}

	@Override
	public final boolean accepts(User user, AccessControlType roleType) {
		return user.isWriter();
	}
}
