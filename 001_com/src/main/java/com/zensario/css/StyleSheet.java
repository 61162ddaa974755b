/*
 * Keeps top-level rules and blocks in insertion order and renders them by concatenation.
 */
package com.zensario.css;

import java.util.ArrayList;
import java.util.List;

// A series of CSS rules or media blocks
public final class StyleSheet {
	private List<CssRule> rules = new ArrayList<>();

	public final void addRule(final CssRule rule) {
		rules.add(rule);
	}

	/**
	 * Exact match on the full selector string, returning the first hit only; rules nested in
	 * blocks are not searched.
	 */
	public final CssRule findRule(final String selector) {
		for (final CssRule rule : rules) {
			if (selector.equals(rule.getSelector())) {
				return rule;
			}
		}
		return null;
	}

	public final List<CssRule> getRules() {
		return rules;
	}

	public final String toCss() {
		final StringBuilder sb = new StringBuilder();

		for (CssRule rule : rules) {
			rule.render(sb);
		}

		return sb.toString();
	}
}
