package com.zensario.base.tool.login;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Password;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserToken;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailTemplates;
import com.zensario.base.tool.mail.MailType;
import com.zensario.util.AppUtils;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resets a user's password to a random lowercase id, mails it with the locale-specific
 * password_notify templates, then sets it on the user and deletes the user's tokens through
 * UserToken.deleteByUser. As in the account variant, resetPassword turns every Throwable into a
 * logged warning and a localized failure message.
 */
public class UserPasswordResetter {
	private Logger log = Logger.getLogger(UserPasswordResetter.class.getName());
	
	private User user;
	
	public UserPasswordResetter(User user) {
		this.user = user;
	}
	
	public final String resetPassword() {
		try {
			String password = AppUtils.randomLowercaseId();
			
			// Sending before storing means a failed mail leaves the user's current password and
			// tokens in place.
			sendNotification(password);
			storePassword(password);
			
			log.info("user(" + user.getUserid() + "_" + user.getEmail() + ")_password_reseted");
			return I18n.getFormattedText("message.password_reset_success", user.getEmail());
		} catch (Throwable e) {
			log.log(Level.WARNING, "user(" + user.getUserid() + "_" + user.getEmail() + ")_password_reset_failed", e);
			return I18n.getText("message.password_reset_failed");
		}
	}
	
	private void sendNotification(String password) {
		Mail mail = new Mail();
		MailSender sender = new MailSender();

		mail.setRecipient(user.getEmail());
		mail.setSubject(MailTemplates.getSubjectTemplate("password_notify", user.getLocale(), getClass()));
		mail.setType(MailType.PASSWORD);
		mail.setMessage(buildMessage(password));
		sender.send(mail);
	}
	
	private String buildMessage(String password) {
		// The body fills ${password}, ${url} with the configured domain URL, ${userid}, ${email}
		// and ${name}, replacing every occurrence of each.
		String bodyTemplate = MailTemplates.getBodyTemplate("password_notify", user.getLocale(), getClass());
		
		// values are inserted literally, so '$' or '\' in them is not treated as a group reference
		return bodyTemplate.replaceAll(Pattern.quote("${password}"), Matcher.quoteReplacement(password))
					.replaceAll(Pattern.quote("${url}"), Matcher.quoteReplacement(SystemSettings.domainUrl.get()))
					.replaceAll(Pattern.quote("${userid}"), Matcher.quoteReplacement(user.getUserid()))
					.replaceAll(Pattern.quote("${email}"), Matcher.quoteReplacement(user.getEmail()))
					.replaceAll(Pattern.quote("${name}"), Matcher.quoteReplacement(user.getName()));
	}
	
	private void storePassword(String password) {
		// The plain password is wrapped in a Password object before it is set on the user.
		Password obj = new Password();
		obj.setPassword(password);
		user.setPassword(obj);
		
		// Tokens are removed only after the new password is set, so nothing is deleted if setting
		// it fails.
		UserToken.deleteByUser(user);
	}
}
