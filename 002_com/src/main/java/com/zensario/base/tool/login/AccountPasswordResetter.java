/*
 * Resets an account's password by generating a random lowercase id, mailing it to the account's
 * address with the locale-specific account_password_notify templates, and then storing it on the
 * account and saving it. resetPassword catches every Throwable and returns a localized success or
 * failure message instead of throwing, so callers receive a text in both cases.
 */
package com.zensario.base.tool.login;

import com.zensario.base.domain.Account;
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

public class AccountPasswordResetter {
	private Logger log = Logger.getLogger(AccountPasswordResetter.class.getName());
	
	private Account account;
	
	public AccountPasswordResetter(Account account) {
		this.account = account;
	}
	
	public final String resetPassword() {
		try {
			String password = AppUtils.randomLowercaseId();
			
			// Mailing comes first, so if sending throws, the password is never stored and the
			// account keeps its old one.
			sendNotification(password);
			storePassword(password);
			
			log.info("account(" + account.getEmail() + ")_password_reseted");
			return I18n.getFormattedText("message.password_reset_success", account.getEmail());
		} catch (Throwable e) {
			log.log(Level.WARNING, "account(" + account.getEmail() + ")_password_reset_failed", e);
			return I18n.getText("message.password_reset_failed");
		}
	}
	
	private void sendNotification(String password) {
		Mail mail = new Mail();
		MailSender sender = new MailSender();

		mail.setRecipient(account.getEmail());
		mail.setSubject(MailTemplates.getSubjectTemplate("account_password_notify", account.getLocale(), getClass()));
		mail.setType(MailType.ACCOUNT_PASSWORD);
		mail.setMessage(buildMessage(password));
		sender.send(mail);
	}
	
	private String buildMessage(String password) {
		// Each replaceAll swaps every occurrence of ${password}, ${email} and ${name} in turn; any
		// other placeholder stays as written.
		String bodyTemplate = MailTemplates.getBodyTemplate("account_password_notify", account.getLocale(), getClass());
		
		// values are inserted literally, so '$' or '\' in them is not treated as a group reference
		return bodyTemplate.replaceAll(Pattern.quote("${password}"), Matcher.quoteReplacement(password))
					.replaceAll(Pattern.quote("${email}"), Matcher.quoteReplacement(account.getEmail()))
					.replaceAll(Pattern.quote("${name}"), Matcher.quoteReplacement(account.getName()));
	}
	
	private void storePassword(String password) {
		account.setPassword(password);
		account.save();
	}
}
