/*
 * Writes a textarea holding the escaped field value, with a translated placeholder when textKey is
 * set and the field's invalid message after it.
 */
package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A text area holding the escaped value.
 */
public class TextAreaTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		// With autoResize set, auto_resize is the value passed to cssClass.
		StringBuilder html = open("textarea", htmlId(fieldKey()), htmlName(), cssClass(is("autoResize") ? "auto_resize" : null));
		attr(html, "placeholder", get("textKey") == null ? null : translate(get("textKey")));
		out.write(html.append('>').append(escape(fieldValue())).append("</textarea>").append(invalidMessage()).toString());
	}
}
