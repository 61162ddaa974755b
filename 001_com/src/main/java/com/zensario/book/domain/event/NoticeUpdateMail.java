/*
 * Supplies the subject and body of the notice-update mail, and holds both notice states so the
 * body can show the new description and then the old one.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Notice;

final class NoticeUpdateMail extends EventMailer {
	
	private NoticeEventSupport support = new NoticeEventSupport();
	private Notice oldNotice, newNotice;
	
	NoticeUpdateMail(User user, Notice oldNotice, Notice newNotice) {
		super(user, MailType.NOTICE_UPDATE);
		this.oldNotice = oldNotice;
		this.newNotice = newNotice;
	}
	
	@Override
	protected final String buildSubject(final User user) {
		// The creator and the book are both taken from the new notice state.
		String name = Users.getEscapedNameById(newNotice.getCreator());
		return I18n.format(user.getLocale(), "label.event_for_update_notice", name, support.getBookTitle(newNotice));
	}
	
	@Override
	protected final String buildContent(final User user) {
		HtmlBuilder builder = support.buildMessage(buildSubject(user), user, newNotice);
		NoticeEventSupport.appendSeparator(builder);
		NoticeEventSupport.appendContent(builder, newNotice.getDescriptionHtml());
		// The before-change label sits between the two descriptions in the recipient's locale, and
		// the old text shown is its initial description.
		support.appendValueBeforeChange(builder, user.getLocale());
		NoticeEventSupport.appendContent(builder, oldNotice.getInitialDescriptionHtml());
		return builder.toString();
	}

}
