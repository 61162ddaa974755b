/*
 * Writes a span holding one labelled radio button for each item from items, all sharing one name,
 * followed by the field's invalid message.
 */
package com.zensario.base.web.tag;

import com.zensario.base.domain.LocalizedText;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * One labelled radio button for each option of its model handler.
 */
public class RadioGroupTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException, JspException {
		String selected = get("value", "selected");
		// Each button's id is this id, an underscore and the option; for example, group size and
		// option big give size_big.
		String id = htmlId(fieldKey());
		StringBuilder html = new StringBuilder("<span");
		attr(html, "id", id);
		attr(html, "class", cssClass("radio_group")).append('>');
		for (LocalizedText item : items()) {
			String option = item.getDescription();
			attr(attr(attr(html.append("<label><input type=\"radio\""), "id", id + "_" + option), "name", htmlName()), "value", option);
			// Comparing option against selected, and not the reverse, keeps a null option from
			// throwing; a null selected matches nothing.
			if (option != null && option.equals(selected))
				html.append(" checked=\"checked\"");
			html.append("/>").append(item.getText()).append("</label>");
		}
		out.write(html.append("</span>").append(invalidMessage()).toString());
	}
}
