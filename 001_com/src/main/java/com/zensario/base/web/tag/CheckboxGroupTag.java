package com.zensario.base.web.tag;

import com.zensario.base.domain.LocalizedText;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * One labelled checkbox for each option of its model handler; the value lists the checked ones,
 * separated by commas, or is a number that combines their flags.
 */
public class CheckboxGroupTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException, JspException {
		List<String> checked = Arrays.asList(value == null ? new String[0] : value.replaceAll("[\\[\\] ]", "").split(","));
		String id = htmlId(fieldKey());
		StringBuilder html = new StringBuilder("<span");
		attr(html, "id", id);
		attr(html, "class", cssClass("checkbox_group")).append('>');
		for (LocalizedText item : items()) {
			String option = item.getDescription();
			attr(attr(attr(html.append("<label><input type=\"checkbox\""), "id", id + "_" + option), "name", htmlName()), "value", option);
			// a number holds the flags of the options it combines, as a user's role does
			if (checked.contains(option) || value != null && value.matches("\\d+") && option.matches("\\d+")
					&& (Long.parseLong(value) & Long.parseLong(option)) != 0)
				html.append(" checked=\"checked\"");
			html.append("/>").append(item.getText()).append("</label>");
		}
		out.write(html.append("</span>").append(invalidMessage()).toString());
	}
}
