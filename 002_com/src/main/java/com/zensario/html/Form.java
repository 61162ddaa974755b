package com.zensario.html;

import com.zensario.base.tool.json.HtmlWriter;

/**
 * HTML form element.
 *
 */
public final class Form extends Element {
	private String formId;

	/**
	 * Constructor with ID.
	 * @param formId The ID
	 */
	public Form(final String formId) {
		super("form");
		this.formId = formId;
	}

	@Override
	protected void writeOpenTag(final HtmlWriter writer) {
		// The action "#" and method "post" are fixed; only the id varies. The closing "/form"
		// comes from the tag name.
		writer.openTag("form", "id", this.formId, "action", "#",
							   "method", "post");
	}
}
