package com.zensario.html;

import com.zensario.base.domain.ItemSource;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * For each item, the definition list contains one <dt> element for
 * the term and one <dd> element for its description. The <dt> and
 * <dd> pair is repeated if there are several items.
 */
public class DefinitionList extends Html {
	
	/**
	 * Items are kept apart from the children list and written inside the dl open tag.
	 */
	private List<DefinitionItem> items = new ArrayList<>();
	
	/**
	 * Constructor
	 */
	public DefinitionList() {
		super("dl");
	}
	
	/**
	 * Adds a {@link Label} and a formatted fixed number {@link Span}.
	 * 
	 * @param label
	 * @param number
	 */
	public final void addNumberItem(final String label, final int number) {
		// The label string is the Label id, and "label." + label is its text key.
		items.add(new DefinitionItem(new Label(label), new Span(AppUtils.formatNumber(number), "fixed_number")));
	}
	
	/**
	 * @param label
	 * @param number
	 */
	public final void addLabeledNumber(final Label label, final int number) {
		items.add(new DefinitionItem(label, new Span(AppUtils.formatNumber(number), "fixed_number")));
	}
	
	/**
	 * @param label
	 * @param group
	 * @param options
	 */
	public final void addRadioGroup(final String label, final String group, final ItemSource options) {
		// The label also names the radio inputs. group is passed as the selected value.
		items.add(new DefinitionItem(new Label(label), new RadioButtonGroup(label, group, options)));
	}
	
	/**
	 * @param name
	 * @param selectValue
	 * @param options
	 */
	public final void addSelect(final String name, final String selectValue, final ItemSource options) {
		// The name is both the id and the name of the select, and also the Label id, so the
		// label's for attribute points at the select.
		final Select select = new Select(name, options);
		select.setSelectedValue(selectValue);
		items.add(new DefinitionItem(new Label(name), select));
	}
	
	public final void addRadioEntry(final String key, final ItemSource options) {
		addRadioGroup(key, null, options);
	}

	public final void addSelectedRadioEntry(final String key, final String selectedValue, final ItemSource options) {
		addRadioGroup(key, selectedValue, options);
	}

	public final void addSelectEntry(final String key, final ItemSource options) {
		addSelect(key, null, options);
	}

	public final void addSelectedSelectEntry(final String key, final String selectedValue, final ItemSource options) {
		addSelect(key, selectedValue, options);
	}

	@Override
	protected final void renderOpenTag(final HtmlBuilder html) {
		super.renderOpenTag(html);
		// The dt/dd pairs follow the dl open tag directly, so they come before any added children.
		// Html.render writes the closing dl.
		for (final DefinitionItem item : items) {
			html.openTag("dt");
			item.getLabel().render(html);
			html.openTag("/dt");
			html.openTag("dd");
			item.getDescription().render(html);
			html.openTag("/dd");
		}
	}

}
