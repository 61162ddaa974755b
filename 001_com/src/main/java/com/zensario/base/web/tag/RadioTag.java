/*
 * Writes one radio input named by group, or by htmlName without it. The input is checked when
 * checked or selected is set, and it is wrapped in a label when key is given.
 */
package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * One radio button of a group named by name or group.
 */
public class RadioTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		StringBuilder html = open("input", htmlId(get("id", "inputId")), null, cssClass(null));
		attr(html, "name", get("group") != null ? get("group") : htmlName());
		attr(html, "type", "radio");
		attr(html, "value", value);
		if (is("checked") || is("selected"))
			html.append(" checked=\"checked\"");
		html.append("/>");
		// The label text is translated from label. plus the key; inserting at 0 puts the opening
		// label tag before the input.
		if (get("key") != null)
			html.insert(0, "<label>").append(translate("label." + get("key"))).append("</label>");
		out.write(html.toString());
	}
}
