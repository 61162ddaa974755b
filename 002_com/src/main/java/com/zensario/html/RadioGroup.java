package com.zensario.html;

import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.ItemSource;
import com.zensario.base.tool.text.HtmlBuilder;
import java.util.Iterator;
import java.util.List;

/**
 * HTML form radio group writer.
 *
 */
public final class RadioGroup extends Html {
	private String name;
	private String selectedValue;
	private ItemSource options;

	/**
	 * Constructor with name and options.
	 * @param name The name
	 * @param options The options
	 */
	public RadioGroup(final String name, final ItemSource options) {
		this(name, null, options);
	}

	/**
	 * Constructor with name, selected value and options.
	 * @param name The name
	 * @param selectedValue Selected value
	 * @param options The options
	 */
	public RadioGroup(final String name, final String selectedValue,
					   final ItemSource options) {
		super();
		this.name = name;
		this.selectedValue = selectedValue;
		this.options = options;
	}

	@Override
	public void render(final HtmlBuilder writer) {
		// There is no wrapping element. Each option becomes a label holding a radio input followed
		// by its visible text.
		final List children = this.options.getChildren();
		final Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			final LocalizedText option = (LocalizedText) iterator.next();
			writer.openTag("label");
			// The input value is the option's getLabel() value. It is checked only when that value
			// equals selectedValue, so a null selection checks none.
			new RadioButton(name, option.getLabel(),
							option.getLabel().equals(this.selectedValue))
							.render(writer);
			// The option key is appended raw as the visible text.
			writer.appendRaw(option.getKey());
			writer.openTag("/label");
		}
	}
}
