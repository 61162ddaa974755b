package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIFieldGroup extends UIComponent<UIFieldGroup> {

	private String groupClass;

	private UILabel label;

	private UIComponent<?> field;

	private InvalidMessage help;

	public UIFieldGroup(UILabel label, UIComponent<?> field, InvalidMessage help, UI... options) {
		super(options);
		this.label = label;
		this.field = field;
		this.help = help;
	}

	public final void setGroupClass(String groupClass) {
		this.groupClass = groupClass;
	}

	@Override
	public final void render(HtmlBuilder tb) {
		// a group holding a UISwitch gets the data component label "ui_switch"
		String label = null;
		if (field instanceof UISwitch) {
			label = "ui_switch";
		}

		// groupClass is applied to both dt and dd.
		tb.openTag("dt", "class", groupClass, "data-component-label", label);
		// UI.HIDE suppresses the label, but the dt element is still written, so dt and dd stay
		// paired.
		if (!hasOption(UI.HIDE))
			this.label.render(tb);
		tb.openTag("/dt");

		tb.openTag("dd", "class", groupClass);
		field.render(tb);
		// A validation message, when present, follows the field inside the same dd.
		if (help != null) {
			help.render(tb);
		}
		tb.openTag("/dd");
	}

	/**
	 * Joins the group to a class of groups that the page's script shows or hides together.
	 */
	public final void addLink(String groupClass) {
		setGroupClass(groupClass);
	}
}
