/*
 * Admin-only about page; load forwards to the about JSP.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;

@Route(path = "/about")
public class AboutController extends RequestController {

	@Override
	@AccessControl2(roles = {Role.ADMIN})
	public void load() {
		forward("/base/about.jsp");
	}

}
