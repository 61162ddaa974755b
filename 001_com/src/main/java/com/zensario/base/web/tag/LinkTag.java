/*
 * Writes an anchor whose href falls back to #. Any of four flags forces a new window; otherwise
 * target passes through. An optional icon img comes before the text.
 */
package com.zensario.base.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A link; its text is the body, the key or label.&lt;id&gt;, with an icon where one is named.
 */
public class LinkTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		// This key only looks up the label text; the element's own id attribute below comes from
		// id alone.
		String id = get("id", "name", "for", "field");
		StringBuilder html = open("a", get("id"), null, cssClass(is("primary") ? "primary" : null));
		String href = get("href", "url", "go", "link");
		attr(html, "href", href == null ? "#" : href);
		attr(html, "onclick", get("onclick", "onClick", "script"));
		if (is("newWindow") || is("openInNewWindow") || is("external") || is("popup"))
			html.append(" target=\"_blank\"");
		else
			attr(html, "target", get("target"));
		attr(html, "data-value", get("value"));
		attr(html, "data-target-id", get("targetId"));
		String text = body != null ? body : labelText(id);
		html.append('>');
		String icon = get("iconPath", "image");
		if (icon != null)
			attr(html.append("<img"), "src", icon).append(" alt=\"\"/>");
		// With iconOnly the text is left out, though it is still computed above.
		if (!is("iconOnly"))
			html.append(text);
		out.write(html.append("</a>").toString());
	}
}
