package com.zensario.base.web.tag;

import com.zensario.base.domain.LocalizedText;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * A menu button: an icon or label, and the list of its model handler's options with the value
 * in a hidden field.
 */
public class MenuTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException, JspException {
		String key = fieldKey();
		StringBuilder html = new StringBuilder("<span");
		attr(html, "id", key);
		attr(html, "class", cssClass("menu")).append('>');
		if (get("image") != null)
			attr(html.append("<img"), "src", get("image")).append(" alt=\"\"/>");
		else
			html.append(labelText(key));
		html.append("<ul>");
		for (LocalizedText item : items())
			attr(html.append("<li"), "data-value", item.getDescription()).append('>').append(item.getText()).append("</li>");
		html.append("</ul>");
		attr(attr(attr(html.append("<input type=\"hidden\""), "id", htmlId(key) + "_value"), "name", htmlName()), "value", value);
		out.write(html.append("/></span>").toString());
	}
}
