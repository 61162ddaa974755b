/*
 * Shows and edits the signed-in user's own profile and password. Both edit actions show a form on
 * GET, and on POST apply it, redirect and log the change.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Password;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserToken;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.validation.ValidationResult;

import java.util.logging.Logger;

@Route(path = "/my_profile")
public class MyProfileController extends BaseController {

	private Logger logger = Logger.getLogger(MyProfileController.class.getName());

	@Override
	public void load() {
		forward("/base/my_profile.jsp");
	}

	@NoTransaction
	public void update() {
		if (isPost()) {
			User bound = bindRequestWithPrefix(User.class, "user");
			User user = getUser();
			// Name and email are copied from the form only when doUpdate() is false; locale and
			// time zone are always copied.
			if (!getUser().doUpdate()) {
				user.setName(bound.getName());
				user.setEmail(bound.getEmail());
			}
			user.setLocale(bound.getLocale());
			user.setTimeZone(bound.getTimeZone());
			user.save2();
			redirect("/!#/r/my_profile");
			logger.info(user.getUserid() + "_profile_updated_" + dumpParameters());
		} else {
			forward("/base/update_my_profile.jsp");
		}
	}

	@NoTransaction
	public void updatePassword() {
		// When doUpdate() is true, the password cannot be changed and an IllegalStateException is
		// thrown before any form is shown.
		if (getUser().doUpdate()) {
			throw new IllegalStateException("user_logined_by_oauth_cannot_update_password");
		}
		if (isPost()) {
			User user = getUser();
			// A wrong current password sends the form back with the error under _vr and changes
			// nothing.
			if (!user.checkPassword(getParameter("current_password"))) {
				ValidationResult vr = new ValidationResult();
				vr.put("current_password", I18n.getText("label.current_password_is_not_correct"));
				request.setAttribute("_vr", vr);
				forward("/base/update_password.jsp");
				logger.info(user.getUserid() + "_profile_password_update_failed");
				return;
			}
			Password password = new Password();
			password.setValue(getParameter("new_password"));
			user.setPassword(password);
			// Once the new password is set, the user's stored tokens are deleted.
			UserToken.deleteByUser(user);
			redirectByHeader("/r/my_profile");
			logger.info(user.getUserid() + "_profile_password_changed");
		} else {
			forward("/base/update_password.jsp");
		}
	}
}
