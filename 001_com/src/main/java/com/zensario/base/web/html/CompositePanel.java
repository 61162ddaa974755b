package com.zensario.base.web.html;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * Components written one after the other, such as a pager and its table; with an id, inside a
 * div of that id, which the page's scripts replace on reload.
 */
public class CompositePanel extends WebComponent {

	private final String id;
	private final WebComponent[] parts;

	public CompositePanel(WebComponent... parts) {
		this(null, parts);
	}

	public CompositePanel(String id, WebComponent... parts) {
		this.id = id;
		this.parts = parts;
	}

	@Override
	public void writeTo(HtmlBuilder html) {
		if (id != null)
			html.openTag("div", "id", id);
		for (WebComponent part : parts)
			html.appendRaw(part.getText());
		if (id != null)
			html.openTag("/div");
	}
}
