/*
 * Renders the notifications overlay as an HTML string. getText reloads the recent events, writes a
 * heading, then either a no-notification message or one list item per event, and ends with a
 * mark-all-as-read link. Each item links the event title to its URL and shows the formatted event
 * time, tool links and optional details. render and renderEvent write the same markup into the
 * builder and events fields, which getText sets up.
 */
package com.zensario.base.html;

import com.zensario.base.domain.UserPreference;
import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class NotificationPanel extends WebComponent
{
    /**
     * Replaced with a new builder on every getText call, so output from an earlier rendering is
     * never carried into the next one; render and renderEvent append to whatever this holds.
     */
    private HtmlBuilder builder;
    /**
     * Raw list whose elements are cast to Event; reloaded at the start of each getText.
     */
    private List events;
    /**
     * Taken from AppUtils once per instance and used to format every event time.
     */
    private SimpleDateFormat dateFormat = AppUtils.getTimeFormat();

    @Override
    public String getText()
    {
        builder = new HtmlBuilder();
        events = UserPreference.listRecent();

        // A name starting with a slash, as in "/h1", makes openTag write the closing tag.
        builder
                .openTag("h1", "class", "overlay_title")
                .appendRaw(I18n.getText("label.notifications"))
                .openTag("/h1");

        //no notification
        if (events.size() == 0)
        {
            // An empty list still gets the mark-all-as-read link appended below.
            builder.openTag("div", "class", "message");
            builder.appendRaw(I18n.getText("message.no_notification"));
            builder.openTag("/div");
        }
        else
        {
            builder.openTag("ul", "class", "overlay_list");

            for (Iterator itr = events.iterator(); itr.hasNext();)
            {
                Event event = (Event)itr.next();

                // An unread event gets class is_not_read; a read one gets an empty class value.
                builder.openTag("li", "id", event.getId(), "class", event.isRead() ? "" : "is_not_read");
                // The anchor wraps only the title div, so the time and tool links below sit
                // outside the link.
                builder.openTag("a", "href", event.getUrl(), "class", "event_link");
                builder.openTag("div", "class", "notification_title");
                builder.appendRaw(event.getTitle());
                builder.openTag("/div");
                builder.openTag("/a");

                //event time followed by the tool links
                builder.openTag("div", "class", "edited_time");
                // The time is written with the shared dateFormat, so every item uses the same
                // pattern.
                builder.appendRaw(dateFormat.format(event.getEventTime()));
                builder.openTag("span", "class", "tools");

                // The same applyCreateHook test decides both this view_details link and the
                // details block below, so the link appears together with the details.
                if (event.applyCreateHook())
                    builder.appendRaw(CssLength.createLabelLink("view_details").toString());
                // The mark_as_read link appears under the same condition that sets the is_not_read
                // class above.
                if (!event.isRead())
                    builder.appendRaw(CssLength.createLabelLink("mark_as_read").toString());
                builder.openTag("/span");
                builder.openTag("/div");

                //event specific details
                if (event.applyCreateHook())
                {
                    builder.openTag("div", "class", "notification_details");
                    builder.appendRaw(event.getContent());
                    builder.openTag("/div");
                }

                builder.openTag("/li");
            }
            builder.openTag("/ul");
        }

        // Appended in every case, after either the list or the message.
        builder.appendRaw(CssLength.createLabelLink("mark_all_as_read").toString());

        return builder.toString();
    }

    /**
     * Needs builder and events set beforehand, because unlike getText it neither creates the
     * builder nor loads events; the markup is left in builder rather than returned.
     */
    private void render()
    {
        builder.openTag("h1", "class", "overlay_title")
                .appendRaw(I18n.getText("label.notifications"))
                .openTag("/h1");

        //no notification
        if (events.size() == 0)
        {
            builder.openTag("div", "class", "message");
            builder.appendRaw(I18n.getText("message.no_notification"));
            builder.openTag("/div");
        }
        else
        {
            builder.openTag("ul", "class", "overlay_list");
            Iterator itr = events.iterator();
            while (itr.hasNext())
            {
                Event event = (Event) itr.next();
                renderEvent(event);

            }
            builder.openTag("/ul");
        }
        builder.appendRaw(CssLength.createLabelLink("mark_all_as_read").toString());
    }

    /**
     * Appends one li for the event to builder, the same markup the loop in getText writes inline.
     */
    private void renderEvent(Event event)
    {
        builder.openTag("li", "id", event.getId(), "class", event.isRead() ? "" : "is_not_read");
        builder.openTag("a", "href", event.getUrl(), "class", "event_link");
        builder.openTag("div", "class", "notification_title");
        builder.appendRaw(event.getTitle());
        builder.openTag("/div");
        builder.openTag("/a");

        //event time followed by the tool links
        builder.openTag("div", "class", "edited_time");
        builder.appendRaw(dateFormat.format(event.getEventTime()));
        builder.openTag("span", "class", "tools");

        if (event.applyCreateHook())
            builder.appendRaw(CssLength.createLabelLink("view_details").toString());
        if (!event.isRead())
            builder.appendRaw(CssLength.createLabelLink("mark_as_read").toString());

        builder.openTag("/span");
        builder.openTag("/div");

        if (event.applyCreateHook())
        {
            builder.openTag("div", "class", "notification_details");

            builder.appendRaw(event.getContent());

            builder.openTag("/div");
        }

        builder.openTag("/li");

    }
}
