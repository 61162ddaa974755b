/*
 * Builds the mail sent to one user when a comment is deleted. The subject names the comment's
 * creator and what the comment was on, both resolved through CommentEventHelper. The body starts
 * with that subject and a view link, followed by the comment's initial body under a "value before
 * the change" label.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;

/** Mail notification for deletion of a comment. */
final class CommentDeleteMailEvent extends EventMailer {

    private CommentEventHelper commentHelper = new CommentEventHelper();
    private Comment comment;

    CommentDeleteMailEvent(User user, Comment comment) {
        super(user, MailType.BOOK_COMMENT_DELETE);
        this.comment = comment;
    }

    @Override
    protected final String buildSubject(User user) {
        // The creator's name is looked up by id in its escaped form before it goes into the
        // subject.
        String username = Users.getEscapedNameById(comment.getCreator());
        return I18n.format(
                user.getLocale(),
                "label.event_for_delete_comment",
                username,
                commentHelper.describeTarget(comment));
    }

    @Override
    protected final String buildContent(User user) {
        // The subject is reused as the lead-in text before the view link at the top of the body.
        String subject = buildSubject(user);
        HtmlBuilder content = commentHelper.buildCommentBody(subject, user, comment);

        CommentEventHelper.appendSpacer(content);
        CommentEventHelper.appendContent(
                content, I18n.translate(user.getLocale(), "label.value_before_the_change"));
        CommentEventHelper.appendSeparator(content);
        // Shows the comment's initial body HTML, not its current body.
        CommentEventHelper.appendContent(content, comment.getInitialBodyHtml());
        return content.toString();
    }
}
