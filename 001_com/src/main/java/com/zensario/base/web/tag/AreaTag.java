package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A block around its body; an area with no name, class or id writes its body alone.
 */
public class AreaTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		if (cssClass(name) == null && get("areaId", "id") == null) {
			out.write(body == null ? "" : body);
			return;
		}
		StringBuilder html = new StringBuilder("<div");
		attr(html, "id", get("areaId", "id"));
		attr(html, "class", name);
		attr(html, "data-action", get("action"));
		out.write(html.append('>').append(body == null ? "" : body).append("</div>").toString());
	}
}
