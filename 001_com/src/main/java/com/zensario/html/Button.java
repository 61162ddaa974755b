/*
 * Renders a button with id button_<name> and a label localized from the key label.<name>.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class Button extends Html {
	
	private String name;
	private String label;
	
	static {
		new Button("save");
	}
	
	/**
	 * Constructor
	 * 
	 * @param name
	 */
	public Button(final String name) {
		// For "save" this gives id button_save and label key label.save.
		this(name, "label." + name);
	}
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param label
	 */
	private Button(final String name, final String label) {
		this.name = name;
		this.label = label;
	}
	
	@Override
	public final void render(final HtmlBuilder html) {
		// The no-argument super leaves the tag null, and this override writes both the open and
		// the close tags itself.
		html.openTag("button", "id", "button_" + name);
		html.localizedText(label);
		html.openTag("/button");
	}

}
