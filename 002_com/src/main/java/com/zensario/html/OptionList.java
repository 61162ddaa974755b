package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of option toggles.
 *
 */
public final class OptionList extends Html {
	/**
	 * Options are kept apart from the Html children, and this render never writes those
	 * children.
	 */
	private List options = new ArrayList();

	/**
	 * Create and add option with key.
	 * @param key The option key
	 */
	public void addOption(final String key) {
		this.options.add(new CheckboxField(key));
	}

	@Override
	public void render(final HtmlBuilder htmlWriter) {
		htmlWriter.openTag("ul", "class", "option_label_list");
		final Iterator iterator = this.options.iterator();
		while (iterator.hasNext()) {
			final CheckboxField checkboxField = (CheckboxField) iterator.next();
			htmlWriter.openTag("li");
			// Each field is rendered with its own writer and appended raw right after the "li"
			// open tag.
			htmlWriter.appendRaw(checkboxField.toHtml());
			htmlWriter.openTag("/li");
		}
		htmlWriter.openTag("/ul");
	}
}
