/*
 * Handles the notice-create event type. prepareEvent sets a title naming the notice creator and
 * the book, uses the notice's HTML description as content, and sets a book-view URL. The
 * recipients are the book's watchers other than the creator, and each is mailed through
 * NoticeCreateMail.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.book.domain.Notice;
import com.zensario.model.Model;

import java.util.List;

public final class NoticeCreateEvent extends EventHandler {

	private NoticeEventSupport support = new NoticeEventSupport();
	
	public NoticeCreateEvent() {
		super(EventType.NOTICE_CREATE);
	}

	@Override
	protected final void onEventSent(Event event, Model model, User user) {
		Notice notice = (Notice) model;
		new NoticeCreateMail(user, notice).send();
		
	}

	@Override
	protected final void prepareEvent(Event event, Model model, User user) {
		Notice notice = (Notice) model;
		event.setTitle(support.buildTitle(getType(), user, notice));
		event.setContent(notice.getDescriptionHtml());
		// getSubject holds the book id here, and NoticeEventSupport also looks the book up by it.
		event.setUrl(new StringBuilder("/!#/r/book/view/").append(notice.getSubject()).toString());
	}

	@Override
	protected final List findRecipients(Model model) {
		Notice notice = (Notice) model;
		return support.getRecipients(notice);
	}
	
}
