/*
 * Writes a select box whose options come from items(). An optional blank first option is taken
 * from emptyText, excluded values are skipped, and the option equal to fieldValue() is marked
 * selected. A server-side validation message follows the box.
 */
package com.zensario.base.web.tag;

import com.zensario.base.domain.LocalizedText;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * A select box listing the options of its model handler, the current value selected.
 */
public class DropDownBoxTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException, JspException {
		String selected = fieldValue();
		Object excluded = attributes.get("excludedValues");
		StringBuilder html = open("select", htmlId(fieldKey()), htmlName(), cssClass(null)).append('>');
		if (get("emptyText") != null)
			html.append("<option value=\"\">").append(escape(get("emptyText"))).append("</option>");
		for (LocalizedText item : items()) {
			String option = item.getDescription();
			// excludedValues may be a list or text. Its string form is stripped of brackets and
			// spaces and split on commas, so [a, b] excludes a and b.
			if (excluded != null && Arrays.asList(excluded.toString().replaceAll("[\\[\\] ]", "").split(",")).contains(option))
				continue;
			attr(html.append("<option"), "value", option);
			// The comparison is exact text, and an option with a null description is never
			// selected.
			if (option != null && option.equals(selected))
				html.append(" selected=\"selected\"");
			html.append('>').append(item.getText()).append("</option>");
		}
		out.write(html.append("</select>").append(invalidMessage()).toString());
	}
}
