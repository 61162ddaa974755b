/*
 * Renders a checkbox input with separate id and name, submitting the fixed value "true" when
 * checked.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class Checkbox extends Html {
	
	private String id;
	private String name;
	
	/**
	 * Constructor
	 * 
	 * @param id
	 * @param name
	 */
	public Checkbox(final String id, final String name) {
		this.id = id;
		this.name = name;
	}
	
	@Override
	public final void render(final HtmlBuilder html) {
		// emptyTag is used, so no closing tag follows.
		html.emptyTag("input", "id", id, "name", name, "value", "true", "type", "checkbox", "class", "checkbox");
	}

}
