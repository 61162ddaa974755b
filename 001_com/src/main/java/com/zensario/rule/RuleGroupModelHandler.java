/*
 * Builds the option list for a rule selector: one leading entry with an empty value, labelled by
 * the filter, then one option per registered rule.
 */
package com.zensario.rule;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;

import java.util.ArrayList;
import java.util.List;

public class RuleGroupModelHandler extends AbstractGroupModelHandler {
	
	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<LocalizedText>();
		
		// The editor filter gets label.rule; any other filter, including none, gets label.none.
		if("editor".equals(getFilter())) items.add(newOption("label.rule", ""));
		else items.add(newOption("label.none", ""));
		
		List<Rule> rules = RuleRegistry.getInstance().getRules();
		
		// Order follows RuleRegistry.getRules, which is hash-map order.
		rules.forEach(rule -> items.add(newOption(rule.getTitle(), rule.getId())));
		
		return items;
	}
}
