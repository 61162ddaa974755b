/*
 * Renders checkboxes that share one input name, each wrapped in a label inside an li, optionally
 * followed by up, down, add and remove buttons. Options are kept in order by addOption and written
 * only when getText runs, so getText can be called again for the same markup. The panel named
 * alternative_fonts uses a different row layout with an extra number input for a scale.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

public class ListSelectionPanel extends WebComponent {

	private List<Option> items;
	private String name;
	private boolean showButtons;

	public ListSelectionPanel(String name) {
		this(name, true);
	}

	public ListSelectionPanel(String name, boolean showRemove) {
		this.items = new ArrayList<Option>();
		this.name = name;
		this.showButtons = showRemove;
	}

	public final void addOption(String value, String label) {
		this.addOption(value, label, false);
	}

	public final void addOption(String value, String label, boolean selected) {
		// The cast passes null as the extras array itself rather than as a one-element array
		// holding null, so plain options get the plain li branch in getText.
		this.addOption(value, label, selected, (Object[]) null);
	}

	public final void addOption(String value, String label, boolean selected, Object...extras) {
		Option option = new Option();
		option.value = value;
		option.label = label;
		option.checked = selected;
		option.extras = extras;
		this.items.add(option);
	}

	@Override
	public String getText() {
		HtmlBuilder html = new HtmlBuilder()
			.openTag("div", "class", "list_selection_panel");

		html.openTag("ul");
		for (Option option : this.items) {
			// Font entries carry their scale as the first extra value
			if ("alternative_fonts".equals(this.name)) {
				html.openTag("li").openTag("label");
				html.openTag("input",
					"name", this.name,
					"value", option.value,
					"type", "checkbox",
					"class", "checkbox",
					"checked", option.checked ? "checked" : null);
				html.appendText(option.label);
				html.openTag("input",
					"name", this.name + "_scale",
					"value", option.extras[0],
					"type", "number",
					"class", "number",
					"min", "50",
					"max", "200");
				html.openTag("/label");
				html.openTag("/li");
				continue;
			}
			// Extras are placed after the li tag name, so they act as openTag's name-value
			// attribute pairs; for example extras class, x produce li with class x.
			if (option.extras != null) {
				Object[] extras = new Object[1 + option.extras.length];
				extras[0] = "li";
				System.arraycopy(option.extras, 0, extras, 1, option.extras.length);
				html.openTag(extras).openTag("label");
			} else {
				html.openTag("li").openTag("label");
			}
			html.openTag("input",
				"name", this.name,
				"value", option.value,
				"type", "checkbox",
				"class", "checkbox",
				"checked", option.checked ? "checked" : null);
			html.appendText(option.label);
			html.openTag("/label").openTag("/li");
		}
		html.openTag("/ul");

		// The flag comes from the constructor's showRemove argument and controls all four buttons,
		// not only remove.
		if (this.showButtons) {
			html.openTag("div");
			html.openTag("button", "class", "up").localizedText("label.up").openTag("/button");
			html.openTag("button", "class", "down").localizedText("label.down").openTag("/button");
			html.openTag("button", "class", "add").appendText(I18n.translateCurrent("label.add") + "...").openTag("/button");
			html.openTag("button", "class", "remove").localizedText("label.remove").openTag("/button");
			html.openTag("/div");
		}

		html.openTag("/div");
		return html.toString();
	}

	private static final class Option {
		String value;
		String label;
		boolean checked;
		Object[] extras;
	}
}
