/*
 * Renders a ul of radio buttons sharing one name, each with a translated label, in the order
 * addChoice received them. None is preselected, since no checked attribute is written.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

public class RadioBoxList extends WebComponent {

	private String name;
	private String cssClass;
	private List<RadioOption> choices;

	public RadioBoxList(String name) {
		this(name, "list_panel");
	}

	/**
	 * The public constructor always passes list_panel here.
	 */
	private RadioBoxList(String name, String cssClass) {
		this.choices = new ArrayList<RadioOption>();
		this.name = name;
		this.cssClass = cssClass;
	}

	public final void addChoice(String labelKey, String value) {
		RadioOption option = new RadioOption(this, value, I18n.translateCurrent(labelKey));
		this.choices.add(option);
	}

	@Override
	public String getText() {
		HtmlBuilder html = new HtmlBuilder();
		if (this.cssClass != null) {
			// The list id is the name plus _list; for example name size gives size_list.
			html.openTag("ul", "id", this.name + "_list", "class", this.cssClass);
		} else {
			html.openTag("ul");
		}
		for (RadioOption option : this.choices) {
			html.openTag("li");
			html.openTag("label");
			html.openTag("input", "type", "radio", "class", "radio", "name", this.name, "value", option.value);
			html.appendText(option.label);
			html.openTag("/label");
			html.openTag("/li");
		}
		html.openTag("/ul");
		return html.toString();
	}

}
