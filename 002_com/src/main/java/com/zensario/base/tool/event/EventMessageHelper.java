package com.zensario.base.tool.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.Locale;
import java.util.Map;

public class EventMessageHelper {

	/**
	 * Add a visual spacer to help with spacing out some text.
	 * 
	 * @param writer
	 */
	public static void addSpacer(HtmlBuilder writer) {
		// Insert a spacer
		writer.openTag("p", "style", "height: 20px; margin: 0; padding: 0;");
		writer.openTag("/p");
	}

	public static void addSeparator(HtmlBuilder writer) {
		// a line of dashes as separator
		writer.openTag("p", "style", "margin: 0 0 5px 0; padding: 0;");
		writer.appendRaw("-----------------------------");
		writer.openTag("/p");
	}

	/**
	 * Adds a piece of text as a paragraph without margin.
	 * 
	 * @param writer
	 * @param content
	 */
	public static void addParagraph(HtmlBuilder writer, CharSequence content) {
		writer.openTag("p", "style", "margin: 0");
		writer.appendObject(content);
		writer.openTag("/p");
	}

	public final void addChangeSection(HtmlBuilder message, Locale locale) {
		EventMessageHelper.addSpacer(message);
		EventMessageHelper.addParagraph(message, I18n.resolve(locale, "label.value_before_the_change"));
		EventMessageHelper.addSeparator(message);
	}

	protected static void putUserIfAbsent(Map userMap, String userId) {
		User user;

		user = Users.getUser(userId);
		if (user == null) {
			return;
		}

		if (!userMap.containsKey(userId)) {
			userMap.put(userId, user);
		}
	}

	public static String wrapObjectName(String objectName) {
		StringBuilder result;

		result = new StringBuilder();
		result.append("<span class='notification_object'>");
		result.append(objectName);
		result.append("</span>");

		return result.toString();
	}

}
