package com.zensario.html;

import com.zensario.base.domain.ItemSource;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.text.HtmlBuilder;

/**
 * Render a collection of Radio Buttons. The option matching the
 * selected value is checked.
 */
public class RadioButtonGroup extends Html {
	
	private String name;
	private String selectedValue;
	private ItemSource options;
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param selectedValue
	 * @param options
	 */
	public RadioButtonGroup(final String name, final String selectedValue, final ItemSource options) {
		this.name = name;
		this.selectedValue = selectedValue;
		this.options = options;
	}
	
	@Override
	public final void render(final HtmlBuilder html) {
		// Each option's description is both the submitted value and the key matched against
		// selectedValue. getText gives the visible label.
		for (final LocalizedText option : options.getItems()) {
			// Each radio input sits inside its label, so clicking the text selects it. No element
			// wraps the group.
			html.openTag("label");
			new RadioButton(name, option.getDescription(), 
					option.getDescription().equals(selectedValue)).render(html);
			html.appendText(option.getText());
			html.openTag("/label");
		}
	}
	
}
