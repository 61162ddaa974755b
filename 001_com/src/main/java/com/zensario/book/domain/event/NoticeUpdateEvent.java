/*
 * Handles the notice-update event type through the combined-event hooks, which receive a
 * ValueHistory holding the notice before and after the change instead of a single model. The title
 * and URL come from the after state. The content shows the new description followed by the old one
 * under a localized before-change label, and each recipient is mailed through NoticeUpdateMail.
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
import com.zensario.task.domain.event.ValueHistory;

import java.util.List;
import java.util.Locale;

public final class NoticeUpdateEvent extends EventHandler {

		private NoticeEventSupport support = new NoticeEventSupport();
		
		public NoticeUpdateEvent() {
			super(EventType.NOTICE_UPDATE);
		}

		@Override
		protected final void prepareCombinedEvent(Event event, ValueHistory history, User user) {
			event.setTitle(support.buildTitle(getType(), user, (Notice) history.getAfter()));
			HtmlBuilder html = new HtmlBuilder();
			Locale locale = user.getLocale();
			html.appendText(((Notice)history.getAfter()).getDescriptionHtml());
			html.openTag("div", "class", "label");
			html.appendText(I18n.translate(locale, "label.value_before_the_change"));
			html.openTag("/div");
			// The before state contributes its initial description rather than its current one.
			html.appendText(((Notice)history.getBefore()).getInitialDescriptionHtml());
			event.setContent(html.toString());
			event.setUrl(new StringBuilder("/!#/r/book/view/").append(((Notice)history.getAfter()).getSubject()).toString());
		}
		
		@Override
		protected final void onCombinedSent(ValueHistory history, User user) {
			new NoticeUpdateMail(user, (Notice)history.getBefore(), (Notice)history.getAfter()).send();
		}

		@Override
		protected final List findRecipients(Model model) {
			// The recipients are the book's watchers, except the notice creator.
			Notice notice = (Notice) model;
			return support.getRecipients(notice);
		}

}
