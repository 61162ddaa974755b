/*
 * Notifies every watcher of the affected book when feedback is created, both as an in-app event
 * and by email. onEvent resolves the feedback subject to a chapter or a book, gathers watchers
 * through a BookFeedbackContext, then for each watcher builds a localized title and an HTML body
 * of the chosen reasons and optional comment before publishing and mailing. Work is done at once
 * on each event, so onTrigger and onReset have nothing to do. The private helpers build the same
 * title, body and event that onEvent builds inline.
 */
package com.zensario.book.domain.comment;

import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventCallback;
import com.zensario.base.tool.event.EventMessageHelper;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.feedback.Feedback;
import com.zensario.book.feedback.FeedbackReason;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;

import java.util.Collection;
import java.util.Locale;

/**
 * Listens to feedback create events. Upon receiving sends notification
 * to the watchers of the book.
 */
public final class FeedbackCreateListener implements EventCallback {
	/**
	 * Created once per listener and used for watcher lookup and chapter titles.
	 */
	private BookFeedbackContext context;

	public FeedbackCreateListener() {
		this.context = new BookFeedbackContext();
	}

	@Override
	public final void onEvent(VersionedModel event) {
		Feedback feedback = (Feedback) event;
		String objectId = feedback.getSubject();
		// The subject id may name a chapter or a book: the chapter lookup runs first, and only
		// when it finds nothing is the id looked up as a Book.
		Chapter chapter = Chapter.findById(objectId);
		Book book = chapter != null ? chapter.getBook() : (Book) EntityDao.findFirstById(Book.class, objectId);

		// Each watcher gets an event and a mail in their own locale, so every label is resolved
		// inside the loop.
		for (User watcher : (Collection<User>) this.context.collectWatchers(book)) {
			Event notify = new Event();
			Locale locale = watcher.getLocale();

			// Chapter feedback shows "Book - Chapter"; book feedback shows just the book title.
			String location = chapter != null ? this.context.chapterTitle(chapter) : BookFeedbackContext.bookTitle(book);
			notify.setTitle(
				I18n.formatWithLocale(
					locale,
					"label.event_for_create_feedback", EventMessageHelper.wrapObjectName(location),
					EventMessageHelper.wrapObjectName(feedback.getType().getLabel(locale))));

			// Describe reasons and comment if any, in the body.
			HtmlWriter writer = new HtmlWriter();
			// Reasons are joined in FeedbackReason declaration order; addSep records that one
			// label is written, so later ones get a ", " prefix, e.g. labels Slow and Wrong give
			// "Slow, Wrong".
			StringBuilder reasons = new StringBuilder();
			boolean addSep = false;
			for (FeedbackReason reason : FeedbackReason.values()) {
				if (feedback.hasReason(reason)) {
					if (!addSep) {
						reasons.append(reason.getLabel(locale));
						addSep = true;
					} else {
						reasons.append(", ").append(reason.getLabel(locale));
					}
				}
			}
			// The reasons block, label included, appears only when at least one reason is set.
			if (reasons.length() > 0) {
				writer.openTag("div", "class", "label");
				writer.appendRaw(I18n.resolve(locale, "label.please_tell_us_why_you_didnt_find_this_answer_helpful"));
				writer.openTag("/div");
				writer.appendText(reasons);
			}

			// The comment block is added only when applyCreateHook returns true; its HTML goes in
			// through appendRaw, while the reasons string goes through appendText.
			if (feedback.applyCreateHook()) {
				String html = feedback.getCommentHtml();
				writer.openTag("div", "class", "label");
				writer.appendRaw(I18n.resolve(locale, "label.do_you_have_any_other_feedback_about_this_article"));
				writer.openTag("/div");
				writer.appendRaw(html);
			}
			// With no reasons and no comment the writer is empty, and the content is null rather
			// than an empty string.
			notify.setContent(writer.length() != 0 ? writer.toString() : null);

			// The link always points at the book view, even for chapter feedback.
			notify.setUrl(BookFeedbackContext.bookUrl(book.getId()));
			// The value carries the id of the watcher this event was built for; the target is the
			// feedback itself.
			notify.setValue(watcher.getId());
			notify.setTargetId(feedback.getId());
			notify.setType(EventType.BOOK_FEEDBACK_CREATE);
			// The event time is the feedback's creation time, not the time the listener runs.
			notify.setEventTime(feedback.getCreateTime());
			notify.publish();

			//
			// Email here.
			//
			new FeedbackMailer(watcher, book, chapter, feedback).send();
		}
	}

	/**
	 * Sends create feedback event to the given user.
	 *
	 * @param creator the user to notify.
	 * @param book the book that receives feedback.
	 * @param chapter the chapter that receives feedback.
	 * @param feedback the feedback.
	 */
	private void sendFeedbackMail(User creator, Book book, Chapter chapter, Feedback feedback) {
		// Builds and publishes one BOOK_FEEDBACK_CREATE event for the given user with the same
		// title, body and link as onEvent, but sends no email.
		Event event = new Event();

		Locale locale = creator.getLocale();
		String location = chapter != null ? this.context.chapterTitle(chapter) : BookFeedbackContext.bookTitle(book);
		event.setTitle(
			I18n.formatWithLocale(
				locale,
				"label.event_for_create_feedback", EventMessageHelper.wrapObjectName(location),
				EventMessageHelper.wrapObjectName(feedback.getType().getLabel(locale))));

		// Describe reasons and comment if any, in the body.
		HtmlWriter writer = new HtmlWriter();

		StringBuilder reasons = new StringBuilder();
		boolean addSep = false;
		for (FeedbackReason reason : FeedbackReason.values()) {
			if (feedback.hasReason(reason)) {
				if (!addSep) {
					reasons.append(reason.getLabel(locale));
					addSep = true;
				} else {
					reasons.append(", ").append(reason.getLabel(locale));
				}
			}
		}
		if (reasons.length() > 0) {
			writer.openTag("div", "class", "label");
			writer.appendRaw(I18n.resolve(locale, "label.please_tell_us_why_you_didnt_find_this_answer_helpful"));
			writer.openTag("/div");
			writer.appendText(reasons);
		}

		if (feedback.applyCreateHook()) {
			String html = feedback.getCommentHtml();
			writer.openTag("div", "class", "label");
			writer.appendRaw(I18n.resolve(locale, "label.do_you_have_any_other_feedback_about_this_article"));
			writer.openTag("/div");
			writer.appendRaw(html);
		}
		event.setContent(writer.length() != 0 ? writer.toString() : null);

		event.setUrl(BookFeedbackContext.bookUrl(book.getId()));
		event.setValue(creator.getId());
		event.setTargetId(feedback.getId());
		event.setType(EventType.BOOK_FEEDBACK_CREATE);
		event.setEventTime(feedback.getCreateTime());
		event.publish();
	}

	/**
	 * Returns the localized event title, with both the location and the feedback type label passed
	 * through wrapObjectName.
	 */
	private String describeFeedback(Locale locale, Book book, Chapter chapter, Feedback feedback) {
		String location = chapter != null ? this.context.chapterTitle(chapter) : BookFeedbackContext.bookTitle(book);
		return I18n.formatWithLocale(
			locale,
			"label.event_for_create_feedback", EventMessageHelper.wrapObjectName(location),
			EventMessageHelper.wrapObjectName(feedback.getType().getLabel(locale)));
	}

	/**
	 * Builds the body HTML from the reasons and optional comment, in the same order and under the
	 * same conditions as onEvent.
	 */
	private static String feedbackDetails(Locale locale, Feedback feedback) {
		// Describe reasons and comment if any.
		HtmlWriter writer = new HtmlWriter();

		StringBuilder reasons = new StringBuilder();
		boolean addSep = false;
		for (FeedbackReason reason : FeedbackReason.values()) {
			if (feedback.hasReason(reason)) {
				if (!addSep) {
					reasons.append(reason.getLabel(locale));
					addSep = true;
				} else {
					reasons.append(", ").append(reason.getLabel(locale));
				}
			}
		}
		if (reasons.length() > 0) {
			writer.openTag("div", "class", "label");
			writer.appendRaw(I18n.resolve(locale, "label.please_tell_us_why_you_didnt_find_this_answer_helpful"));
			writer.openTag("/div");
			writer.appendText(reasons);
		}

		if (feedback.applyCreateHook()) {
			String html = feedback.getCommentHtml();
			writer.openTag("div", "class", "label");
			writer.appendRaw(I18n.resolve(locale, "label.do_you_have_any_other_feedback_about_this_article"));
			writer.openTag("/div");
			writer.appendRaw(html);
		}

		// Returns null when neither block was written, so the result can go straight to
		// setContent.
		return writer.length() != 0 ? writer.toString() : null;
	}

	/**
	 * Feedback is handled entirely in onEvent, so nothing is pending when a trigger arrives.
	 */
	@Override
	public final void onTrigger() {
		// Nothing to do
	}

	/**
	 * The listener keeps no pending state, so a reset has nothing to clear.
	 */
	@Override
	public final void onReset() {
		// Nothing to do
	}
}
