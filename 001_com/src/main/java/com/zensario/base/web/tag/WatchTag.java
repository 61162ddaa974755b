package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * The toggle that watches a document for notifications; the page script handles its clicks.
 */
public class WatchTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		StringBuilder html = new StringBuilder("<span class=\"watch\"");
		attr(html, "data-type", get("type"));
		attr(html, "data-id", get("targetId", "docId"));
		attr(html, "title", translate("label.watch"));
		out.write(html.append("></span>").toString());
	}
}
