/*
 * Renders a select element from an item source. A LabelText item starts an optgroup header, and
 * the ordinary items that follow become options under it.
 */
package com.zensario.html.component;

import com.zensario.base.domain.ItemSource;
import com.zensario.base.domain.LabelText;
import com.zensario.base.tool.text.HtmlBuilder;

public class UIDropDownBox extends UIComponent<UIDropDownBox> {

	private ItemSource optionSource;

	private String selectedValue;

	@Override
	public final void render(HtmlBuilder tb) {
		tb.openTag("select");
		// optGroup records whether a group is open. Each LabelText closes the open group before
		// opening its own, and the check after the loop closes the last one.
		var optGroup = false;
		for (var option : optionSource.getItems()) {
			if (option instanceof LabelText) {
				if (optGroup)
					tb.openTag("/optgroup");
				optGroup = true;
				tb.openTag("optgroup", "label", option.getText());
				continue;
			}
			var value = option.getDescription();
			// The item's description becomes the option value. Only a non-null value equal to
			// selectedValue gets the selected attribute.
			var selected = (value != null && value.equals(selectedValue)) ? "selected" : null;
			tb.openTag("option", "value", value, "selected", selected);
			tb.appendText(option.getText());
			tb.openTag("/option");
		}
		if (optGroup)
			tb.openTag("/optgroup");
		tb.openTag("/select");
	}

}
