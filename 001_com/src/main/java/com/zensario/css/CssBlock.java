/*
 * Holds an at-rule header together with the nested rules the parser places inside it, and renders
 * them in insertion order.
 */
package com.zensario.css;

import java.util.ArrayList;
import java.util.List;

public final class CssBlock extends CssRule {
	private List<CssRule> rules = new ArrayList<CssRule>();

	CssBlock(final String rule) {
		super(rule);
	}

	final void addRule(final CssRule rule) {
		rules.add(rule);
	}

	public final List<CssRule> getRules() {
		return rules;
	}

	@Override
	public final String render(final StringBuilder sb) {
		sb.append(getSelector() + "{");
		for (final CssRule rule : rules) {
			rule.render(sb);
		}
		sb.append("}");
		return sb.toString();
	}
}
