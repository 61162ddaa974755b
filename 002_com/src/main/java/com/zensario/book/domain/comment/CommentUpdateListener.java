package com.zensario.book.domain.comment;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserCache;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventCallback;
import com.zensario.base.tool.event.EventMessageHelper;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.model.VersionedModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Listen to comment update event.
 */
public final class CommentUpdateListener implements EventCallback {
	/**
	 * Used to create text description of the comment that's been updated.
	 */
	private CommentContentHelper formatter;

	/**
	 * Collects info about updated comments, keyed by comment id.
	 */
	private Map pendingUpdates;

	public CommentUpdateListener() {
		this.formatter = new CommentContentHelper();
		this.pendingUpdates = new HashMap();
	}

	@Override
	public final void onEvent(VersionedModel event) {
		Comment comment = (Comment) event;

		PendingUpdate updated;
		// One entry per comment id, so several edits of the same comment before a trigger are
		// merged into one entry and produce a single notification.
		if ((updated = (PendingUpdate) this.pendingUpdates.get(comment.getId())) == null) {
			updated = new PendingUpdate();
			this.pendingUpdates.put(comment.getId(), updated);
		}

		updated.record(comment);
	}

	@Override
	public final void onReset() {
		// A reset flushes the pending updates through onTrigger rather than discarding them.
		this.onTrigger();
	}

	@Override
	public final void onTrigger() {
		try {
			for (Iterator it = this.pendingUpdates.values().iterator(); it.hasNext();) {
				PendingUpdate updated = (PendingUpdate) it.next();

				// We need to know the comment in both the initial and final stage, because we need
				// to point out the difference between them.
				Comment initialVersion = updated.getInitialComment();
				// Recipients, title and link all come from the latest version; the initial version
				// only supplies the old body.
				Comment finalVersion = updated.getLatestComment();

				Collection recipients;
				for (Iterator en = (recipients = this.formatter.recipientsOf(finalVersion)).iterator(); en.hasNext();) {
					User recipient;
					// Only recipients whose applyCreateHook() returns false get a per-user event.
					// Every recipient, plus those added by mergeRecipients, still gets the mail.
					if (!(recipient = (User) en.next()).applyCreateHook()) {
						this.notifyUser(recipient, initialVersion, finalVersion);
					}
				}

				//
				// Notify all recipients, including the above group and others.
				//
				this.sendUpdateMail(recipients, initialVersion, finalVersion);
			}
		} finally {
			// Cleared in finally, so if a notification throws, the remaining entries of this batch
			// are dropped and are not sent on the next trigger.
			this.pendingUpdates.clear();
		}
	}

	/**
	 * Notify the given user by an event.
	 *
	 * @param user the recipient user of notification.
	 * @param before the state of comment before updated.
	 * @param after the state of comment after updated.
	 */
	private void notifyUser(User user, Comment before, Comment after) {
		// The event is addressed by the recipient id in its value, and its time is the update time
		// of the latest version.
		Locale locale = user.getLocale();

		Event event = new Event();
		event.setTitle(this.describeUpdate(locale, after));
		event.setContent(diffHtml(locale, before, after));
		event.setUrl(this.formatter.linkWithId(after));
		event.setValue(user.getId());
		event.setTargetId(after.getId());
		event.setType(EventType.BOOK_COMMENT_UPDATE);
		event.setEventTime(after.getUpdateTime());
		event.publish();
	}

	/**
	 * Create a description for the update event.
	 *
	 * @param locale the locale used for formatting text.
	 * @param comment the comment that's been updated.
	 */
	private String describeUpdate(Locale locale, Comment comment) {
		//
		// Event title contains important information of this update,
		// Not only description, but also who updated where.
		//
		String updator = EventMessageHelper.wrapObjectName(UserCache.getUserName(comment.getCreator()));
		// The updater shown is the comment's creator, not whoever made the latest edit.
		String location = EventMessageHelper.wrapObjectName(this.formatter.describeSubject(comment));

		return I18n.formatWithLocale(locale, "label.event_for_update_comment", updator, location);
	}

	/**
	 * Create HTML showing the final comment body followed by the initial body.
	 *
	 * @param locale the locale used for formatting text.
	 * @param initialComment the predecessor of final comment.
	 * @param finalComment the comment appears as the current body.
	 */
	private static String diffHtml(Locale locale, Comment initialComment, Comment finalComment) {
		//
		// Provides both the final body and the initial body.
		//
		HtmlWriter writer = new HtmlWriter();

		// Current body first, then the "before the change" label, then the initial body of the
		// first recorded version.
		writer.appendRaw(finalComment.getBodyHtml());
		writer.openTag(new Object[] {"div", "class", "label",});
		writer.appendRaw(I18n.resolve(locale, "label.value_before_the_change"));
		writer.openTag(new Object[] {"/div",});
		writer.appendRaw(initialComment.getInitialBodyHtml());

		return writer.toString();
	}

	/**
	 * Send an email for the update event.
	 *
	 * @param recipients those who receive the email.
	 * @param before the state of comment before update.
	 * @param after the state of comment after update.
	 */
	private void sendUpdateMail(Collection recipients, Comment before, Comment after) {
		// The collection is replaced by the merged one, so the mail may reach users beyond the
		// event recipients.
		recipients = this.formatter.mergeRecipients(recipients, after);

		new CommentUpdateMail(recipients, before, after).sendAll();
	}
}
