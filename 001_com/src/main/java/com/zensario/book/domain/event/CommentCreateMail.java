/*
 * Mail about a newly created comment, addressed to one user and localised to that user's locale.
 * The subject names the comment's creator and what was commented on. The body repeats that subject
 * as a header, then a separator, then the comment's HTML body.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;

final class CommentCreateMail extends EventMailer {
	private CommentEventHelper renderer = new CommentEventHelper();
	private Comment comment;

	CommentCreateMail(User user, Comment comment) {
		super(user, MailType.BOOK_COMMENT_CREATE);
		this.comment = comment;
	}

	@Override
	protected final String buildSubject(User user) {
		String who = Users.getEscapedNameById(comment.getCreator());

		String what = renderer.describeTarget(comment);

		return I18n.format(user.getLocale(), "label.event_for_create_comment",
				who, what);
	}

	@Override
	protected final String buildContent(User user) {
		// Builds the subject again so the header in the body matches the mail's subject line.
		HtmlBuilder html = renderer.buildCommentBody(buildSubject(user), user,
				comment);
		renderer.appendSeparator(html);
		renderer.appendContent(html, comment.getBodyHtml());
		return html.toString();
	}

}
