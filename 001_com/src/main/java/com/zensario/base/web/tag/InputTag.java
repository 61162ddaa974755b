/*
 * Writes an input element whose type each subclass supplies through getType, followed by the
 * field's invalid message; subclasses supply nothing else.
 */
package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * An input field of one type, bound to its form.
 */
public abstract class InputTag extends ElementTag {

	protected abstract String getType();

	@Override
	protected void render(JspWriter out) throws IOException {
		// The pickerType or format attribute is the value handed to cssClass.
		StringBuilder html = open("input", htmlId(fieldKey()), htmlName(), cssClass(get("pickerType", "format")));
		attr(html, "type", getType());
		attr(html, "value", fieldValue());
		attr(html, "data-property", get("cssProperty", "styleProperty"));
		out.write(html.append("/>").append(invalidMessage()).toString());
	}
}
