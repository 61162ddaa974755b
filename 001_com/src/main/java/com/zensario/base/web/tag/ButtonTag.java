/*
 * Renders a button of type button from the tag's attributes: id, name, an icon class, value and
 * action, plus a click handler that navigates to href when one is set.
 */
package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A push button, its text from the body, the key or label.&lt;id&gt;.
 */
public class ButtonTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		StringBuilder html = open("button", get("id"), get("name"), cssClass(get("icon")));
		html.append(" type=\"button\"");
		attr(html, "value", get("value"));
		attr(html, "data-action", get("action"));
		attr(html, "onclick", get("href") == null ? null : "location.href='" + get("href") + "'");
		// Without a body the text comes from labelText. For example, id save and no key attribute
		// gives the translation of label.save.
		html.append('>').append(body != null ? body : labelText(get("id", "name", "for", "type")));
		out.write(html.append("</button>").toString());
	}
}
