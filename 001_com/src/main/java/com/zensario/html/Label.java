package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * The label element represents a caption in a user interface. The
 * caption can be associated with a specific form control, known as
 * the label element's labeled control, either using for attribute,
 * or by putting the form control inside the label element itself.
 */
public class Label extends Html {
	
	private String id;
	private String text;
	private boolean required;
	
	/**
	 * 
	 * @param id
	 */
	public Label(final String id) {
		// The text key comes from the id, e.g. "name" gives "label.name".
		this(id, "label." + id);
	}
	
	/**
	 * @param id
	 * @param text
	 */
	private Label(final String id, final String text) {
		this(id, text, false);
	}
	
	/**
	 * Constructor
	 * 
	 * @param id
	 * @param text
	 * @param required
	 */
	private Label(final String id, final String text, final boolean required) {
		this.id = id;
		this.text = text;
		this.required = false;
	}
	
	String getId() {
		return id;
	}
	
	@Override
	public void render(final HtmlBuilder html) {
		// Example: id "name" renders label id "name_label" with for="name", which points at the
		// control with that id.
		html.openTag("label",
				"id", id + "_label",
				"for", id,
				"class", (required ? "required" : null));
		html.localizedText(text);
		html.openTag("/label");
	}

}
