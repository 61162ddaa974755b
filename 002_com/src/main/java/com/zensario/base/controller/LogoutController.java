/*
 * Logs the current user out through UserCache, records the user id and redirects to the root.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.User;
import com.zensario.base.domain.UserCache;

import java.util.logging.Logger;

@Route(path = "/logout")
public class LogoutController extends BaseController {

	private Logger logger = Logger.getLogger(LogoutController.class.getName());

	@Override
	public void load() {
		// Fetched before logout so the id is at hand for the log line.
		User user = getUser();
		UserCache.logout(request, response);
		logger.info(user.getUserid() + "_logout");
		redirect("/");
	}
}
