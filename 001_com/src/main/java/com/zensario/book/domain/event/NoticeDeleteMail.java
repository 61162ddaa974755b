/*
 * Supplies the subject and body of the notice-delete mail sent to one user through EventMailer.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Notice;

final class NoticeDeleteMail extends EventMailer {

	private NoticeEventSupport support = new NoticeEventSupport();
	private Notice notice;
	
	NoticeDeleteMail(User user, Notice notice) {
		super(user, MailType.NOTICE_DELETE);
		this.notice = notice;
	}

	@Override
	protected final String buildSubject(User user) {
		// The subject fills the label.event_for_delete_notice pattern with the creator's escaped
		// name and the book title.
		String name = Users.getEscapedNameById(notice.getCreator());
		return I18n.format(user.getLocale(), "label.event_for_delete_notice", name, support.getBookTitle(notice));
	}

	@Override
	protected final String buildContent(User user) {
		// The body runs in this order: subject with view link, spacer, before-change label,
		// separator, and finally the removed notice's description, so readers see the deleted text
		// last.
		HtmlBuilder builder = support.buildMessage(buildSubject(user), user, notice);
		NoticeEventSupport.appendSpacer(builder);
		NoticeEventSupport.appendContent(builder, I18n.translate(user.getLocale(), "label.value_before_the_change"));
		NoticeEventSupport.appendSeparator(builder);
		NoticeEventSupport.appendContent(builder, notice.getDescriptionHtml());
		return builder.toString();
	}

}
