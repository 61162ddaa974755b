/*
 * Builds the email sent when a comment is edited, holding the first and latest versions so the
 * body can show both. The subject names the latest version's creator and what it is about. The
 * body starts with the shared link paragraph from buildLinkBody, then the current text, a
 * localized "before the change" label and the earlier text.
 */
package com.zensario.book.domain.comment;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.UserCache;
import com.zensario.base.tool.event.EventMessageHelper;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.mail.MailType;

import java.util.Collection;
import java.util.Locale;

/**
 * Notification for comment updated event.
 */
final class CommentUpdateMail extends AbstractCommentMail {
	/**
	 * The initial version supplies only the earlier text; the latest version supplies author,
	 * subject, link and current text.
	 */
	private Comment initialComment;
	private Comment latestComment;

	CommentUpdateMail(Collection recipients, Comment initialComment, Comment finalComment) {
		super(recipients, MailType.BOOK_COMMENT_UPDATE);

		this.initialComment = initialComment;
		this.latestComment = finalComment;
	}

	@Override
	protected final String createSubject(Locale locale) {
		String updator = UserCache.getUserName(this.latestComment.getCreator());

		return I18n.formatWithLocale(locale,
			"label.event_for_update_comment", updator, this.describeSubject(this.latestComment));
	}

	@Override
	protected final String createBody(Locale locale) {
		HtmlWriter writer = this.buildLinkBody(locale, this.latestComment);

		// Provides changes
		CommentContentHelper.addSeparator(writer);
		CommentContentHelper.addParagraph(writer, this.latestComment.getBodyHtml());
		EventMessageHelper.addSpacer(writer);
		EventMessageHelper.addParagraph(writer, I18n.resolve(locale, "label.value_before_the_change"));
		EventMessageHelper.addSeparator(writer);
		// Reads getInitialBodyHtml of the initial version, not getBodyHtml, for the text shown as
		// before the change.
		CommentContentHelper.addParagraph(writer, this.initialComment.getInitialBodyHtml());

		return writer.toString();
	}
}
