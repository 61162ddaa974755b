/*
 * Notifies users when a comment is created. onEvent gets recipients from
 * CommentContentHelper.recipientsOf, which collects the book's watchers and earlier commenters on
 * the same subject but leaves out the comment's creator. It saves one Event for each recipient
 * whose applyCreateHook() is false. It then passes the same recipients to mergeRecipients and
 * mails the result through CommentCreateMail.
 */
package com.zensario.book.domain.comment;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserCache;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventCallback;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.model.VersionedModel;

import java.util.Collection;
import java.util.Iterator;

/**
 * Comment creation event listener.
 */
public final class CommentCreateListener implements EventCallback {

   /**
    * {@link CommentContentHelper} instance.
    */
   private CommentContentHelper helper = new CommentContentHelper();

   @Override
   public void onEvent(final VersionedModel obj) {
      final Comment comment = (Comment) obj;
      final Collection recipients;
      // The recipients collection is held in a variable because the mail step after the loop
      // reuses it; each element is cast to User.
      for (final Iterator iterator = (recipients = this.helper.recipientsOf(comment)).iterator(); iterator.hasNext(); ) {
         final User user;
         // Users whose applyCreateHook() returns true get no stored event, but they still reach
         // the mail step.
         if (!(user = (User) iterator.next()).applyCreateHook()) {
            this.sendCreateEvent(user, comment);
         }
      }
      this.notifyWatchers(recipients, comment);
   }

   /**
    * Creates and save event about comment creation.
    *
    * @param user    recipient.
    * @param comment comment.
    */
   private void sendCreateEvent(final User user, final Comment comment) {
      // Each recipient gets their own event so the title can use that user's locale. The link
      // includes the comment ID, and the timestamp is the comment's creation time rather than the
      // time of sending.
      final Event event = new Event();
      event.setTitle(this.describeCreateEvent(user, comment));
      event.setBody(comment.getBodyHtml());
      event.setLink(this.helper.linkWithId(comment));
      event.setUserId(user.getId());
      event.setObjectId(comment.getId());
      event.setType(EventType.BOOK_COMMENT_CREATE);
      event.setTime(comment.getCreateTime());
      event.save();
   }

   /**
    * Describes create event.
    *
    * @param user    recipient.
    * @param comment comment.
    * @return string descriptor for create event.
    */
   private String describeCreateEvent(final User user, final Comment comment) {
      return I18n.formatWithLocale(user.getLocale(), "label.event_for_create_comment",
         CommentContentHelper.wrapObjectName(
            UserCache.getUserName(comment.getCreator())),
         CommentContentHelper.wrapObjectName(this.helper.describeSubject(comment))
      );
   }

   /**
    * Notifies watchers.
    *
    * @param watchers watchers.
    * @param comment  comment.
    */
   private void notifyWatchers(final Collection watchers, final Comment comment) {
      // mergeRecipients keys users by e-mail, so users who share one address get a single mail.
      new CommentCreateMail(
         CommentContentHelper.mergeRecipients(watchers, comment), comment).sendAll();
   }

   @Override
   public void onTrigger() {
      // no impl required
   }

   @Override
   public void onReset() {
      // no impl required
   }
}
