/*
 * Builds and sends one HTML mail for a chapter-create event. The subject is the event title, and
 * the body is that title followed by a view link, labelled in the recipient's locale, to the event
 * URL resolved against the application context.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.util.AppUtils;

final class ChapterCreateMail {

	private BookEventHelper helper = new BookEventHelper();
	
	final void send(Event event, Chapter chapter, User user) {
		MailSender sender = new MailSender();
		Mail mail = new Mail();
		// The event's title and URL must already be set, since both the subject and the link are
		// read from them.
		mail.setRecipient(user.getEmail());
		mail.setSubject(event.getTitle());
		mail.setType(MailType.CHAPTER_CREATE);
		HtmlBuilder builder = new HtmlBuilder();
		StringBuilder buffer = new StringBuilder();
		buffer.append(event.getTitle());
		buffer.append(" ");
		String href = AppUtils.toContextUrl(event.getUrl());
		String title = I18n.translate(user.getLocale(), "label.view");
		buffer.append(Watches.createLink(href, title));
		BookEventHelper.appendContent(builder, buffer.toString());
		mail.setMessage(builder.toString());
		sender.sendQuietly(mail);
	}
	
}
