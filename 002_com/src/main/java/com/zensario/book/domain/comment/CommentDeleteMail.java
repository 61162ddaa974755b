/*
 * Builds the e-mail sent when a comment is deleted, giving the AbstractCommentMail base a subject
 * and body for each locale. The subject uses the same label key as the stored delete event, but
 * the creator name and subject description are not wrapped with wrapObjectName.
 */
package com.zensario.book.domain.comment;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.UserCache;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.mail.MailType;

import java.util.Collection;
import java.util.Locale;

/**
 * Comment deletion mail notification.
 */
final class CommentDeleteMail extends AbstractCommentMail {

   /**
    * {@link Comment} that was just deleted.
    */
   private Comment comment;

   /**
    * Creates mail notification.
    *
    * @param recipients recipients.
    * @param comment    deleted comment.
    */
   CommentDeleteMail(final Collection recipients, final Comment comment) {
      super(recipients, MailType.BOOK_COMMENT_DELETE);
      this.comment = comment;
   }

   @Override
   protected final String createSubject(final Locale locale) {
      final String creator = UserCache.getUserName(this.comment.getCreator());
      return I18n.formatWithLocale(
         locale, "label.event_for_delete_comment", creator, this.describeSubject(this.comment));
   }

   @Override
   protected final String createBody(final Locale locale) {
      // The body follows the stored delete event: the shared link section, a spacer, the localized
      // 'value before the change' label, a separator, and then the comment's initial body HTML.
      final HtmlWriter writer = buildLinkBody(locale, this.comment);
      this.formatter.addSpacer(writer);
      this.formatter.addParagraph(writer, I18n.formatWithLocale(locale, "label.value_before_the_change"));
      this.formatter.addSeparator(writer);
      this.formatter.addParagraph(writer, this.comment.getInitialBodyHtml());
      return writer.toString();
   }
}
