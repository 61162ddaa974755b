package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * The form element represents a collection of form-associated elements,
 * some of which can represent editable values that can be submitted to
 * a server for processing.
 */
public class Form extends Html {
	
	private String id;
	
	/**
	 * Constructor
	 * 
	 * @param id
	 */
	public Form(final String id) {
		super("form");
		this.id = id;
	}
	
	@Override
	protected final void renderOpenTag(final HtmlBuilder html) {
		// The action "#" and method post are fixed. Only the id differs between forms.
		html.openTag("form", "id", id, "action", "#", "method", "post");
	}

}
