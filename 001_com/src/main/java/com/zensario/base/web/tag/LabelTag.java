/*
 * Writes a label element pointing at a field's html id, with the tag body or the label text of the
 * field key inside, and a star span after it when required is set.
 */
package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A field's label, its text from the key or label.&lt;field&gt;; a required field is marked.
 */
public class LabelTag extends ElementTag {

	/**
	 * Lists the attributes that may name the labelled field, from for through id and name.
	 */
	@Override
	protected String fieldKey() {
		return get("for", "forId", "fieldId", "field", "fieldName", "target", "path", "id", "name");
	}

	@Override
	protected void render(JspWriter out) throws IOException {
		String key = fieldKey();
		StringBuilder html = new StringBuilder("<label");
		attr(html, "for", htmlId(key));
		attr(html, "class", is("required") ? cssClass("required") : cssClass(null));
		// A body, when present, replaces the looked-up label text.
		html.append('>').append(body != null ? body : labelText(key));
		if (is("required"))
			html.append("<span class=\"required_mark\">*</span>");
		out.write(html.append("</label>").toString());
	}
}
