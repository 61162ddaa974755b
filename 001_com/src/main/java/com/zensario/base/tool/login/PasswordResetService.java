/*
 * Resets a password for an identifier by trying a user id first and then an account email,
 * delegating to the matching resetter and returning its message. When neither matches it logs the
 * attempt and returns a not-found message worded for the current mode.
 */
package com.zensario.base.tool.login;

import com.zensario.base.domain.Account;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import java.util.logging.Logger;

public class PasswordResetService {
	
	private Logger logger = Logger.getLogger(PasswordResetService.class.getName());
	
	public final String resetPassword(String userid){
		User user = Users.findByUserid(userid);
		if(user != null){
			return new UserPasswordResetter(user).resetPassword();
		}
		
		// Reached only when no user has this id, so a user match always takes precedence over an
		// account with the same email.
		Account account = Account.findByEmail(userid);
		if(account != null){
			return new AccountPasswordResetter(account).resetPassword();
		}
		
		logger.info("password_reset_failed_by_unknown_userid("+userid+")");
		// Service mode reports an unknown email, otherwise an unknown user id.
		if(AppUtils.isServiceMode()){
			return I18n.translateCurrent("label.unknown_email");
		} else {
			return I18n.translateCurrent("message.unknown_userid");
		}
	}

}
