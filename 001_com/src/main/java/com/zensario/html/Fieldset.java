package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * The legend element represents the content of its parent fieldset
 * element's legend.
 */
public class Fieldset extends Html {
	
	private String legend;
	
	/**
	 * Constructor
	 * 
	 * @param legend
	 */
	public Fieldset(final String legend) {
		super("fieldset");
		this.legend = legend;
	}
	
	@Override
	protected final void renderOpenTag(final HtmlBuilder html) {
		super.renderOpenTag(html);
		// The legend follows the fieldset open tag directly, before any children. Its text is a
		// resource key, localized here.
		html.openTag("legend");
			html.openTag("span");
			html.localizedText(legend);
			html.openTag("/span");
		html.openTag("/legend");
	}

}
