/*
 * Sends one HTML mail for a chapter-delete event, built the same way as the chapter-create mail
 * but typed CHAPTER_DELETE. The subject comes from the event title, and the body is the title plus
 * a localized view link.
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

final class ChapterDeleteMail {

	private BookEventHelper helper = new BookEventHelper();
	
	final void send(Event event, User user, Chapter chapter) {
		Mail mail = new Mail();
		mail.setRecipient(user.getEmail());
		mail.setSubject(event.getTitle());
		mail.setType(MailType.CHAPTER_DELETE);
		HtmlBuilder builder = new HtmlBuilder();
		StringBuilder buffer = new StringBuilder();
		buffer.append(event.getTitle());
		buffer.append(" ");
		// AppUtils.toContextUrl turns the relative event URL set by ChapterDeleteEvent, such as
		// /!#/r/book/view/42, into the link target, and the label comes from label.view in the
		// recipient's locale.
		String href = AppUtils.toContextUrl(event.getUrl());
		String title = I18n.translate(user.getLocale(), "label.view");
		buffer.append(Watches.createLink(href, title));
		BookEventHelper.appendContent(builder, buffer.toString());
		mail.setMessage(builder.toString());
		new MailSender().sendQuietly(mail);
	}
	
}
