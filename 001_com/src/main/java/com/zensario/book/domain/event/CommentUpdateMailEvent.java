/*
 * Builds the mail sent to one user when a comment is edited. The subject names the new comment's
 * creator and target. The body shows the linked subject, then the new body, then a "before the
 * change" marker and the old comment's initial body.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.Locale;

final class CommentUpdateMailEvent extends EventMailer {

    private CommentEventHelper commentHelper = new CommentEventHelper();
    /**
     * The before-edit comment. Only its initial body is used.
     */
    private Comment oldComment;
    /**
     * The edited comment, which supplies the creator, target, link and current body.
     */
    private Comment newComment;

    CommentUpdateMailEvent(User user, Comment oldComment, Comment newComment) {
        super(user, MailType.BOOK_COMMENT_UPDATE);
        this.oldComment = oldComment;
        this.newComment = newComment;
    }

    @Override
    protected final String buildSubject(User user) {
        String username = Users.getEscapedNameById(newComment.getCreator());
        return I18n.format(
                user.getLocale(),
                "label.event_for_update_comment",
                username,
                commentHelper.describeTarget(newComment));
    }

    @Override
    protected final String buildContent(User user) {
        Locale locale = user.getLocale();
        String subject = buildSubject(user);
        // The subject doubles as the lead-in text for the view link.
        HtmlBuilder content = commentHelper.buildCommentBody(subject, user, newComment);

        CommentEventHelper.appendSeparator(content);
        CommentEventHelper.appendContent(content, newComment.getBodyHtml());
        // Places the inherited "before the change" marker between the new and old bodies.
        commentHelper.appendValueBeforeChange(content, locale);
        CommentEventHelper.appendContent(content, oldComment.getInitialBodyHtml());

        return content.toString();
    }
}
