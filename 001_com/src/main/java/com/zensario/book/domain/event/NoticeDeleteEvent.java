/*
 * Handles the notice-delete event type. The title names the notice creator and the book, the
 * content shows the deleted description under a localized before-change label, and the URL opens
 * the book view. Each recipient watcher is mailed through NoticeDeleteMail.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Notice;
import com.zensario.model.Model;

import java.util.List;
import java.util.Locale;

public final class NoticeDeleteEvent extends EventHandler {

	private NoticeEventSupport support = new NoticeEventSupport();
	
	public NoticeDeleteEvent() {
		super(EventType.NOTICE_DELETE);
	}

	@Override
	protected final void onEventSent(Event event, Model model, User user) {
		Notice notice = (Notice) model;
		new NoticeDeleteMail(user, notice).send();
	}

	@Override
	protected final void prepareEvent(Event event, Model model, User user) {
		Notice notice = (Notice) model;
		event.setTitle(support.buildTitle(getType(), user, notice));
		HtmlBuilder html = new HtmlBuilder();
		// The label is translated with the locale of the user passed in, and the description
		// appended after it is the notice's state at the moment of deletion.
		Locale locale = user.getLocale();
		html.openTag("div", "class", "label");
		html.appendText(I18n.translate(locale, "label.value_before_the_change"));
		html.openTag("/div");
		html.appendText(notice.getDescriptionHtml());
		event.setContent(html.toString());
		event.setUrl(new StringBuilder("/!#/r/book/view/").append(notice.getSubject()).toString());
	}

	@Override
	protected final List findRecipients(Model model) {
		Notice notice = (Notice) model;
		return support.getRecipients(notice);
	}

}
