/*
 * Renders a single-line text or password input whose value passes through script-tag escaping and,
 * when ESCAPE is set, HTML escaping.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.WebUtils;

import org.apache.commons.text.StringEscapeUtils;

public class UITextField extends UIComponent<UITextField> {

	private String id;
	private String name;
	private String value;

	public UITextField(String id, String name, String value, UI... options) {
		super(options);
		this.id = id;
		this.name = name;
		this.value = value;
	}

	@Override
	public final void render(HtmlBuilder html) {
		String cssClass = "text";
		String text;

		UI size = getSize();
		if (size != null) {
			// A size option adds size.getSize() as a second class after "text".
			cssClass += " " + size.getSize();
		}

		// A null value skips both escaping steps and is passed to emptyTag as null.
		if ((text = this.value) != null) {
			text = WebUtils.escapeScriptTags(this.value);
			if (hasOption(UI.ESCAPE)) {
				text = StringEscapeUtils.escapeHtml4(text);
			}
		}

		html.emptyTag("input",
				"id", id,
				"name", name,
				"type", (hasOption(UI.PASSWORD) ? "password" : "text"),
				"class", cssClass,
				"value", text);
	}
}
