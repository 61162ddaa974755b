/*
 * Handles the chapter-delete event type with the same hooks as chapter creation. The differences
 * are that the event URL points at the book view rather than the chapter editor, and that mailing
 * goes through ChapterDeleteMail.
 */
package com.zensario.book.domain.event;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.book.domain.Chapter;
import com.zensario.model.Model;

import java.util.List;

public final class ChapterDeleteEvent extends EventHandler {

	public ChapterDeleteEvent() {
		super(EventType.CHAPTER_DELETE);
	}

	@Override
	protected final void onEventSent(Event event, Model model, User user) {
		Chapter chapter = (Chapter) model;
		new ChapterDeleteMail().send(event, user, chapter);
	}

	@Override
	protected final void prepareEvent(Event event, Model model, User user) {
		Chapter chapter = (Chapter) model;
		user = AppHelper.createUserFromModel(chapter, user);
		event.setTitle(new BookEventHelper().buildChapterTitle(getType(), user, chapter));
		StringBuffer url = new StringBuffer();
		// The link uses the book id read from the chapter's R_BOOK_ID attribute, so a value of 42
		// gives the URL /!#/r/book/view/42.
		url.append("/!#/r/book/view/").append(chapter.getStringAttribute("R_BOOK_ID"));
		event.setUrl(url.toString());
	}

	@Override
	protected final List findRecipients(Model model) {
		Chapter chapter = (Chapter) model;
		return AppHelper.getChapterUsers(chapter);
	}
	
}
