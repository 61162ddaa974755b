/*
 * Access filter that accepts a user exactly when isWriter returns true, whatever the control type;
 * the constructor keeps nothing from its controller argument.
 */
package com.zensario.system.controller;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.AccessFilter;

final class WriterAccessControl extends AccessFilter {

	WriterAccessControl(ExternalSystemManagerController controller) {}

	@Override
	public final boolean accepts(User user, AccessControlType controlType) {
		return user.isWriter();
	}
}
