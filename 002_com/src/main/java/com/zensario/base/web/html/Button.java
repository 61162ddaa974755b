/*
 * Wraps a button's HTML and returns it from toString; the id goes in as given and the caption is
 * localized text. create looks up "label." plus the id, while createWithLabel looks up the given
 * key.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;

public final class Button {

	private String html;

	private static Button create(String s) {
		String name = "label." + s;
		String html = String.format("<button id=\"%s\">%s</button>", s, I18n.getText(name));
		return new Button(html);
	}

	private static Button createWithLabel(String id, String label) {
		String html = String.format("<button id=\"%s\">%s</button>", id, I18n.getText(label));
		return new Button(html);
	}

	private Button(String html) {
		this.html = html;
	}

	@Override
	public final String toString() {
		return html;
	}

}
