/*
 * Base for event mailers: subclasses supply createSubject and createBody, and sendAll sends one
 * Mail per recipient through a new MailSender. Subject and body are cached per recipient locale
 * for the life of the instance. Each is therefore built once per distinct locale, not once per
 * recipient.
 */
package com.zensario.base.tool.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Sends a mail to each recipient, caching subject and body per locale.
 */
public abstract class EventMailer {

	// per-locale caches
	private Map subjectsByLocale;
	private Map bodiesByLocale;

	private Collection recipients;
	private MailType sender;

	protected EventMailer(Collection recipients, MailType sender) {
		this.subjectsByLocale = new HashMap();
		this.bodiesByLocale = new HashMap();

		this.recipients = recipients;
		this.sender = sender;
	}

	public final void sendAll() {
		// Each recipient must be a User, else the cast fails; the Mail receives the address
		// through setValue and the sender type given to the constructor.
		for (Iterator it = recipients.iterator(); it.hasNext();) {
			User recipient;
			Mail mailConfig;
			String messageData;
			Locale recipientLocale;

			recipient = (User) it.next();

			mailConfig = new Mail();
			mailConfig.setValue(recipient.getEmail());
			mailConfig.setSubject(getSubject(recipient.getLocale()));
			mailConfig.setType(sender);

			recipientLocale = recipient.getLocale();
			messageData = (String) bodiesByLocale.get(recipientLocale);
			// HashMap accepts a null locale, so recipients without one share a single cached body.
			if (messageData == null) {
				messageData = createBody(recipientLocale);
				bodiesByLocale.put(recipientLocale, messageData);
			}

			mailConfig.setMessage(messageData);

			MailSender task = new MailSender();
			task.send(mailConfig);
		}
	}

	/**
	 * Builds the same Mail as one pass of sendAll, without sending it.
	 */
	private Mail buildMail(User recipient) {
		Mail result;
		Locale recipientLocale;
		String messageData;

		result = new Mail();
		result.setValue(recipient.getEmail());
		result.setSubject(getSubject(recipient.getLocale()));
		result.setType(sender);

		recipientLocale = recipient.getLocale();
		messageData = (String) bodiesByLocale.get(recipientLocale);
		if (messageData == null) {
			messageData = createBody(recipientLocale);
			bodiesByLocale.put(recipientLocale, messageData);
		}

		result.setMessage(messageData);
		return result;
	}

	protected final String getSubject(Locale locale) {
		String title = (String) subjectsByLocale.get(locale);
		// A null from createSubject is stored as null, so it is built again on the next call.
		if (title == null) {
			title = createSubject(locale);
			subjectsByLocale.put(locale, title);
		}
		return title;
	}

	protected abstract String createSubject(Locale recipientLocale);

	private String getBody(Locale recipientLocale) {
		String body;

		body = (String) bodiesByLocale.get(recipientLocale);
		// Same caching as getSubject, on the body map that sendAll and buildMail also fill.
		if (body == null) {
			body = createBody(recipientLocale);
			bodiesByLocale.put(recipientLocale, body);
		}

		return body;
	}

	protected abstract String createBody(Locale recipientLocale);

}
