package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A form. Its name prefixes the ids and parameter names of the fields inside it.
 */
public class FormTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		StringBuilder html = open("form", get("id"), get("name", "modelName", "model", "bean"), cssClass(null));
		attr(html, "action", get("action"));
		attr(html, "data-type", get("type"));
		out.write(html.append(" method=\"post\" accept-charset=\"UTF-8\">").toString());
		out.write(body == null ? "" : body);
		out.write("</form>");
	}
}
