/*
 * Notifies users when a comment is deleted, following the same steps as creation. Recipients come
 * from CommentContentHelper.recipientsOf. Each recipient whose applyCreateHook() is false gets a
 * stored Event. The same set, merged by e-mail with the subject's other commenters, is mailed
 * through CommentDeleteMail. Both the stored events and the mail show the comment's initial body
 * HTML under a 'value before the change' label.
 */
package com.zensario.book.domain.comment;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserCache;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventCallback;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.model.VersionedModel;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * Comment deletion event listener.
 */
public final class CommentDeleteListener implements EventCallback {

   /**
    * {@link CommentContentHelper} instance.
    */
   private CommentContentHelper helper = new CommentContentHelper();

   @Override
   public void onEvent(final VersionedModel obj) {
      final Comment comment = (Comment) obj;
      final Collection recipients;
      // Recipients are kept for the mail step after the loop; each element is cast to User.
      for (final Iterator iterator = (recipients = this.helper.recipientsOf(comment)).iterator(); iterator.hasNext(); ) {
         final User user;
         // The check is the same applyCreateHook() used for creation events.
         if (!(user = (User) iterator.next()).applyCreateHook()) {
            this.sendDeleteEvent(user, comment);
         }
      }
      this.notifyWatchers(recipients, comment);
   }

   private void sendDeleteEvent(final User user, final Comment comment) {
      final Locale userLocale = user.getLocale();
      final Event event = new Event();
      event.setTitle(this.describeDeleteEvent(userLocale, comment));
      event.setBody(buildOldValueHtml(userLocale, comment));
      // The link is built without the comment ID, so it points to the book, chapter, visual page
      // or blog post rather than to the removed comment's anchor.
      event.setLink(this.helper.buildLink(comment, false));
      event.setUserId(user.getId());
      event.setObjectId(comment.getId());
      event.setType(EventType.BOOK_COMMENT_DELETE);
      // Stamped with the current time, whereas create events use the comment's creation time.
      event.setTime(new Timestamp(System.currentTimeMillis()));
      event.save();
   }

   private String describeDeleteEvent(final Locale locale, final Comment comment) {
      return I18n.formatWithLocale(locale, "label.event_for_delete_comment",
         CommentContentHelper.wrapObjectName(
            UserCache.getUserName(comment.getCreator())),
         CommentContentHelper.wrapObjectName(this.helper.describeSubject(comment))
      );
   }

   /**
    * The event body is a div with class 'label' holding the localized 'value before the change'
    * text, closed by the '/div' tag, followed by the comment's initial body HTML.
    */
   private static String buildOldValueHtml(final Locale locale, final Comment comment) {
      final HtmlWriter writer = new HtmlWriter();
      writer.openTag("div", "class", "label");
      writer.appendRaw(I18n.formatWithLocale(locale, "label.value_before_the_change"));
      writer.openTag("/div");
      writer.appendRaw(comment.getInitialBodyHtml());
      return writer.toString();
   }

   /**
    * Notifies watchers.
    *
    * @param watchers watchers.
    * @param comment  comment.
    */
   private void notifyWatchers(final Collection watchers, final Comment comment) {
      new CommentDeleteMail(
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
