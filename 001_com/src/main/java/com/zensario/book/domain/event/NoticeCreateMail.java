/*
 * Supplies the subject and body of the notice-create mail that EventMailer sends to one recipient.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Notice;

final class NoticeCreateMail extends EventMailer {

	private NoticeEventSupport support = new NoticeEventSupport();
	private Notice notice;
	
	NoticeCreateMail(User recipient, Notice notice) {
		super(recipient, MailType.NOTICE_CREATE);
		this.notice = notice;
	}
	
	@Override
	protected final String buildSubject(User user) {
		// The subject names the notice creator and the book title, formatted in the recipient's
		// locale.
		String name = Users.getEscapedNameById(notice.getCreator());
		return I18n.format(user.getLocale(), "label.event_for_create_notice", name, support.getBookTitle(notice));
	}

	@Override
	protected final String buildContent(User user) {
		// The body starts with the subject and a view link, followed by a separator and then the
		// notice's description HTML.
		HtmlBuilder builder = support.buildMessage(buildSubject(user), user, notice);
		NoticeEventSupport.appendSeparator(builder);
		NoticeEventSupport.appendContent(builder, notice.getDescriptionHtml());
		return builder.toString();
	}

}
