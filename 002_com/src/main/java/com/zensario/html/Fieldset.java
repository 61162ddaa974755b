/*
 * Writes a fieldset element whose open tag is followed at once by a legend, with the legend text
 * written as a message inside a span.
 */
package com.zensario.html;

import com.zensario.base.tool.json.HtmlWriter;

/**
 * HTML Fieldset element.
 *
 */
public class Fieldset extends Element {
	private String legend;

	/**
	 * Constructor with legend.
	 * @param legend The legend
	 */
	public Fieldset(final String legend) {
		super("fieldset");
		this.legend = legend;
	}

		@Override
		protected final void writeOpenTag(final HtmlWriter htmlWriter) {
			// The fieldset tag must be written first so that the legend sits inside it.
			super.writeOpenTag(htmlWriter);
			htmlWriter.openTag("legend")
					   .openTag("span")
					   .appendMessage(this.legend)
					   .openTag("/span")
					   .openTag("/legend");
		}}
