/*
 * Redirects users into the single-page app according to role, and shows landing pages for license
 * violations.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.license.InvalidLicenseType;
import com.zensario.base.license.LicenseManager;

@Route(path = "/app")
public class ApplicationController extends RequestController {

	@AccessControl2(roles = Role.ADMIN)
	public void base() {
		sendRedirect("/!#/r/user/list");
	}

	@AccessControl2(roles = {Role.WRITER, Role.EDITOR, Role.VISUAL})
	public void book() {
		User user = getUser();
		// Writers and visual users go to the book list; a user who holds only the editor role goes
		// to the theme list.
		if (user.isWriter() || user.isVisual()) {
			sendRedirect("/!#/r/book/list");
		} else {
			sendRedirect("/!#/r/theme/list");
		}
	}

	public void home() {
		sendRedirect("/r/home");
	}

	public void invalidLicense() {
		// Path segment 2 must name an InvalidLicenseType constant; any type other than the two
		// handled here writes nothing.
		InvalidLicenseType type = InvalidLicenseType.valueOf(getPathSegment(2));
		if (InvalidLicenseType.EXCEED_BOOK_LIMIT == type) {
			LicenseManager.showBookLimitPage(request, response);
		} else if (InvalidLicenseType.ROLE_NOT_EXISTS == type) {
			LicenseManager.showRoleNotExistsPage(request, response);
		}
	}

}
