/*
 * Resets a user's password: a random password is mailed through a localized template filled with
 * the password, site URL, user id, email and escaped name, then set on the user and the user's
 * tokens are deleted. Errors are logged and returned as a localized failure message.
 */
package com.zensario.base.tool.login;

import com.zensario.base.domain.Password;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserToken;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailTemplate;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.util.AppUtils;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserPasswordResetter {

	private Logger logger = Logger.getLogger(UserPasswordResetter.class.getName());
	private User user;

	public UserPasswordResetter(User user){
		this.user = user;
	}

	public final String resetPassword(){
		try {
			String password = AppUtils.randomLowercaseId();

			Mail mail = new Mail();
			mail.setRecipient(user.getEmail());
			mail.setSubject(MailTemplate.getSubject("password_notify", user.getLocale(), this.getClass()));
			mail.setType(MailType.PASSWORD);
			String msg = MailTemplate.getBody("password_notify", user.getLocale(), this.getClass());
			// Each placeholder is matched literally and replaced literally, so "$" or "\" in the
			// values are kept as text.
			msg = msg.replaceAll(Pattern.quote("${password}"), Matcher.quoteReplacement(password));
			msg = msg.replaceAll(Pattern.quote("${url}"), Matcher.quoteReplacement(SystemSettings.domainUrl.get()));
			msg = msg.replaceAll(Pattern.quote("${userid}"), Matcher.quoteReplacement(user.getUserid()));
			msg = msg.replaceAll(Pattern.quote("${email}"), Matcher.quoteReplacement(user.getEmail()));
			// The name is inserted in escaped form before it goes into the message.
			msg = msg.replaceAll(Pattern.quote("${name}"), Matcher.quoteReplacement(user.getEscapedName(EscapeMode.TRUE)));
			mail.setMessage(msg);
			MailSender mailSender = new MailSender();
			// Sending happens first, so a failed send leaves the password and tokens unchanged.
			mailSender.send(mail);

			Password pwd = new Password();
			pwd.setPassword(password);
			user.setPassword(pwd);
			// Deletes the stored tokens tied to this user once the new password is set.
			UserToken.deleteByUser(user);

			logger.info("user("+user.getUserid()+"_"+user.getEmail()+")_password_reseted");
			return I18n.formatCurrent("message.password_reset_success", user.getEmail());
		} catch(Throwable t){
			logger.log(Level.WARNING, "user("+user.getUserid()+"_"+user.getEmail()+")_password_reset_failed", t);
			return I18n.translateCurrent("message.password_reset_failed");
		}
	}

}
