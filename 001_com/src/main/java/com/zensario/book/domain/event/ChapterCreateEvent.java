/*
 * Handles the chapter-create event type. prepareEvent fills the event's title and an editor URL
 * for the chapter, findRecipients supplies the chapter's users, and onEventSent mails one
 * recipient through ChapterCreateMail. Each hook casts the model to Chapter, so any other model
 * type raises ClassCastException.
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

public final class ChapterCreateEvent extends EventHandler {

	public ChapterCreateEvent() {
		super(EventType.CHAPTER_CREATE);
	}

	@Override
	protected final void onEventSent(Event event, Model model, User user) {
		Chapter chapter = (Chapter) model;
		ChapterCreateMail mail = new ChapterCreateMail();
		mail.send(event, chapter, user);
	}

	@Override
	protected final void prepareEvent(Event event, Model model, User user) {
		Chapter chapter = (Chapter) model;
		// The user parameter is replaced by the one built from the chapter and the given user, so
		// the title is built for that user instead of the one passed in.
		user = AppHelper.createUserFromModel(chapter, user);
		event.setTitle(new BookEventHelper().buildChapterTitle(getType(), user, chapter));
		event.setUrl(new StringBuilder("/r/editor/edit/").append(chapter.getId()).toString());
	}

	@Override
	protected final List findRecipients(Model model) {
		Chapter chapter = (Chapter) model;
		List<User> recipients = AppHelper.getChapterUsers(chapter);
		return recipients;
	}
	
}
