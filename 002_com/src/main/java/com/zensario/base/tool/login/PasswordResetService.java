package com.zensario.base.tool.login;

import com.zensario.base.domain.Account;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import java.util.logging.Logger;

/**
 * Resolves the given identifier to a user by user id first, then to an account by email, hands it
 * to the matching resetter and returns that resetter's message.
 */
public class PasswordResetService {
	
	private Logger log = Logger.getLogger(PasswordResetService.class.getName());
	
	public PasswordResetService() {
	}
	
	public final String resetPassword(String userIdOrEmail) {
		User user = Users.findByUserid(userIdOrEmail);
		// An identifier that is both a user id and an account email resets only the user.
		if (null != user)
			return (new UserPasswordResetter(user)).resetPassword();

		Account account = Account.findByEmail(userIdOrEmail);
		if (null != account) {
			return (new AccountPasswordResetter(account)).resetPassword();
		}
		
		// line breaks from the request are neutralized so they cannot forge log entries
		String logged = (userIdOrEmail == null) ? null : userIdOrEmail.replaceAll("[\r\n]", "_");
		log.info("password_reset_failed_by_unknown_userid(" + logged + ")");
		// For an unknown identifier the message depends on service mode: unknown email there,
		// unknown user id otherwise.
		if (AppUtils.isServiceMode()) {
			return I18n.getText("label.unknown_email");
		} else {
			return I18n.getText("message.unknown_userid");
		}
	}
}
