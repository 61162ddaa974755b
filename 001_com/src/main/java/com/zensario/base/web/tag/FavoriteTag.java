package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * The star that adds a book or chapter to the favorites; the page script handles its clicks.
 */
public class FavoriteTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		StringBuilder html = new StringBuilder("<span class=\"favorite\"");
		attr(html, "data-type", get("type", "itemType"));
		attr(html, "data-id", get("targetId", "itemId", "docId", "id"));
		attr(html, "title", translate("label.favorites"));
		out.write(html.append("></span>").toString());
	}
}
