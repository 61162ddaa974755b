/*
 * Static helpers that append small styled div blocks to an HtmlBuilder for notification mail
 * bodies, plus a helper that collects users by ID and one that wraps text in a notification_object
 * span.
 */
package com.zensario.base.tool.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.Locale;
import java.util.Map;

public class EventMailHelper {

    public static void appendSpacer(HtmlBuilder htmlBuilder) {
        // The closing tag is written by passing "/div" to openTag; each block here opens and
        // closes one div.
        htmlBuilder.openTag("div", "style", "height: 20px; margin: 0; padding: 0;");
        htmlBuilder.openTag("/div");
    }

    public static void appendSeparator(HtmlBuilder htmlBuilder) {
        htmlBuilder.openTag("div", "style", "margin: 0 0 5px 0; padding: 0;");
        htmlBuilder.appendText("-----------------------------");
        htmlBuilder.openTag("/div");
    }

    public static void appendContent(HtmlBuilder htmlBuilder, CharSequence content) {
        htmlBuilder.openTag("div", "style", "margin: 0");
        htmlBuilder.appendObject(content);
        htmlBuilder.openTag("/div");
    }

    public final void appendValueBeforeChange(HtmlBuilder htmlBuilder, Locale locale) {
        appendSpacer(htmlBuilder);
        appendContent(htmlBuilder, I18n.translate(locale, "label.value_before_the_change"));
        appendSeparator(htmlBuilder);
    }

    protected static void putUserIfAbsent(Map<String, User> users, String userId) {
        User user = Users.findById(userId);
        // Users that cannot be found are skipped, and an ID already present keeps its existing
        // entry.
        if (user != null && !users.containsKey(userId)) {
            users.put(userId, user);
        }
    }

    public static String wrapNotificationObject(String object) {
        // Example: "Task 1" becomes <span class='notification_object'>Task 1</span>.
        StringBuilder builder = new StringBuilder();
        builder.append("<span class='notification_object'>");
        builder.append(object);
        builder.append("</span>");
        return builder.toString();
    }
}
