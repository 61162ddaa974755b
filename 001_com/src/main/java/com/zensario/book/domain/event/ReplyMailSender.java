package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.json.JsonObject;
import com.zensario.task.domain.Todo;
import com.zensario.util.AppUtils;

final class ReplyMailSender {
	private BookEventHelper replyBodyRenderer = new BookEventHelper();

	final void sendReplyMail(Event event, User user, Todo todo,
			JsonObject reply) {
		MailSender sender = new MailSender();

		Mail mail = new Mail();
		// The subject is the title that prepareEvent set on the event.
		mail.setRecipient(user.getEmail());
		mail.setSubject(event.getTitle());
		mail.setType(MailType.REPLY_TO_CHANGE_REQUEST);

		HtmlBuilder html = new HtmlBuilder();

		StringBuilder body = new StringBuilder();
		body.append(event.getTitle()).append(" ");

		// Same path as the event URL, made absolute with toContextUrl for use outside the app.
		String url = new StringBuilder("/r/todo/open_subject/").append(
				todo.getId()).toString();
		// Translated in the recipient's locale, not the current one.
		String text = I18n.translate(user.getLocale(), "label.view");
		String link = Watches.createLink(AppUtils.toContextUrl(url), text).toString();
		body.append(link);

		// Body layout: title and link, separator, then the reply content.
		replyBodyRenderer.appendContent(html, body.toString());
		replyBodyRenderer.appendSeparator(html);
		replyBodyRenderer.appendContent(html, reply.getString("content"));

		mail.setMessage(html.toString());
		sender.sendQuietly(mail);
	}
}
