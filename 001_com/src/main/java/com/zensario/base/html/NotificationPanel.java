/*
 * Builds the notifications overlay from AppHelper.findEvents: a title, then either a
 * no-notification message or one list item per event, then a mark-all-as-read link in every case.
 * The builder and event list are fields that are reset on each getText call.
 */
package com.zensario.base.html;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 顯示用戶所有通知事件訊息
 */
public class NotificationPanel extends WebComponent {

	private HtmlBuilder html;
	private List<Event> events;
	private SimpleDateFormat dateFormat = AppUtils.getTimeFormat();

	@Override
	public String getText() {
		html = new HtmlBuilder();
		events = AppHelper.findEvents();

		// Title

		html.openTag("h1", "class", "overlay_title").appendText(I18n.translateCurrent("label.notifications")).openTag("/h1");

		// Body

		if (events.size() == 0) {

			// No notification

			html.openTag("div", "class", "message");
			html.appendText(I18n.translateCurrent("message.no_notification"));
			html.openTag("/div");

		} else {

			// Detail

			html.openTag("ul", "class", "overlay_list");

			for (Event event : events) {

				// Unread events get the is_not_read class and read ones an empty class; only the
				// title sits inside the event link.
				html.openTag("li", "id", event.getId(), "class", event.isRead() ? "" : "is_not_read");
				html.openTag("a", "href", event.getUrl(), "class", "event_link");

				// Single notification

				html.openTag("div", "class", "notification_title");
				html.appendText(event.getTitle());
				html.openTag("/div");

				html.openTag("/a");

				// Edited time and tools

				html.openTag("div", "class", "edited_time");

				html.appendText(dateFormat.format(event.getEventTime()));
				html.openTag("span", "class", "tools");
				// The view_details link and the detail block further down both depend on
				// hasContent. The mark_as_read link appears only for unread events.
				if (event.hasContent()) {
					html.appendText(ActionRecord.labelLink("view_details").toString());
				}
				if (!event.isRead()) {
					html.appendText(ActionRecord.labelLink("mark_as_read").toString());
				}
				html.openTag("/span");

				html.openTag("/div");

				// Expanded notification detail

				if (event.hasContent()) {
					html.openTag("div", "class", "notification_details");
					html.appendText(event.getContent());
					html.openTag("/div");
				}

				html.openTag("/li");

			}
			html.openTag("/ul");
		}

		// This sits outside the if/else, so it is rendered even when there are no events.
		html.appendText(ActionRecord.labelLink("mark_all_as_read").toString());

		return html.toString();
	}

}
