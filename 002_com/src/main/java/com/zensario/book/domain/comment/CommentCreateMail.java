/*
 * Builds the e-mail sent when a comment is created, giving the AbstractCommentMail base a subject
 * and body for each locale. The base class receives the recipients and mail type and sends the
 * mail. The subject uses the same label key as the stored create event, but the creator and
 * subject names are not passed through wrapObjectName.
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
 * Comment creation mail notification.
 */
final class CommentCreateMail extends AbstractCommentMail {

   /**
    * {@link Comment} that was just created.
    */
   private Comment comment;

   /**
    * Creates mail notification.
    *
    * @param recipients recipients.
    * @param comment    created comment.
    */
   CommentCreateMail(final Collection recipients, final Comment comment) {
      super(recipients, MailType.BOOK_COMMENT_CREATE);
      this.comment = comment;
   }

   @Override
   protected final String createSubject(final Locale locale) {
      final String creator = UserCache.getUserName(this.comment.getCreator());
      return I18n.formatWithLocale(
         locale, "label.event_for_create_comment", creator, this.describeSubject(this.comment));
   }

   @Override
   protected final String createBody(final Locale locale) {
      // The body begins with the shared link section, followed by a separator and then the
      // comment's current HTML.
      final HtmlWriter writer = this.buildLinkBody(locale, this.comment);
      this.formatter.addSeparator(writer);
      this.formatter.addParagraph(writer, this.comment.getBodyHtml());
      return writer.toString();
   }
}
