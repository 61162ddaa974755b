/*
 * Resets an account's password by mailing a new random password through a localized template and
 * then saving it on the account. Any failure is logged and turned into a localized failure
 * message, so callers always get a message string back.
 */
package com.zensario.base.tool.login;

import com.zensario.base.domain.Account;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailTemplate;
import com.zensario.base.tool.mail.MailType;
import com.zensario.util.AppUtils;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountPasswordResetter {

	private Logger logger = Logger.getLogger(AccountPasswordResetter.class.getName());
	private Account account;

	public AccountPasswordResetter(Account account){
		this.account = account;
	}

	public final String resetPassword(){
		try {
			// A random lowercase identifier becomes the new password.
			String password = AppUtils.randomLowercaseId();

			Mail mail = new Mail();
			mail.setRecipient(account.getEmail());
			mail.setSubject(MailTemplate.getSubject("account_password_notify", account.getLocale(), this.getClass()));
			mail.setType(MailType.ACCOUNT_PASSWORD);
			String msg = MailTemplate.getBody("account_password_notify", account.getLocale(), this.getClass());
			msg = msg.replaceAll(Pattern.quote("${password}"), password);
			// Pattern.quote matches the placeholder literally, and quoteReplacement keeps any "$"
			// or "\" in the email or name as plain text.
			msg = msg.replaceAll(Pattern.quote("${email}"), Matcher.quoteReplacement(account.getEmail()));
			msg = msg.replaceAll(Pattern.quote("${name}"), Matcher.quoteReplacement(account.getName()));
			mail.setMessage(msg);
			MailSender mailSender = new MailSender();
			// The mail goes out before the password is saved, so if sending fails the account
			// keeps its old password.
			mailSender.send(mail);

			account.setPassword(password);
			account.save();

			logger.info("account("+account.getEmail()+")_password_reseted");
			return I18n.formatCurrent("message.password_reset_success", account.getEmail());
		} catch(Throwable t){
			logger.log(Level.WARNING, "account("+account.getEmail()+")_password_reset_failed", t);
			return I18n.translateCurrent("message.password_reset_failed");
		}
	}

}
