/*
 * Writes one img element whose source path sits under /resource/image/, with a translated title
 * and an empty alt text.
 */
package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * An image under /resource/image/, its title translated.
 */
public class ImageTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		StringBuilder html = open("img", id, name, cssClass(null));
		attr(html, "src", "/resource/image/" + get("src", "source"));
		String title = get("titleKey", "title");
		// A missing title is passed on as null instead of being translated.
		attr(html, "title", title == null ? null : translate(title));
		out.write(html.append(" alt=\"\"/>").toString());
	}
}
