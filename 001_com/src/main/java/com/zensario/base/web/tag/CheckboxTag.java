package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A checkbox posting its value, "true" unless given; with a key it stands in its own label.
 */
public class CheckboxTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		StringBuilder html = open("input", htmlId(fieldKey()), htmlName(), cssClass(null));
		attr(html, "type", "checkbox");
		attr(html, "value", value == null || value.isEmpty() ? "true" : value);
		if (is("checked"))
			html.append(" checked=\"checked\"");
		attr(html, "data-href", get("href"));
		html.append("/>");
		if (get("key") != null)
			html.insert(0, "<label>").append(translate(get("key"))).append("</label>");
		out.write(html.toString());
	}
}
