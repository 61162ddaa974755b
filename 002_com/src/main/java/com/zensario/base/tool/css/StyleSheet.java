/*
 * Keeps CssRule objects keyed by selector in first-insertion order, so toString renders rules in
 * that order. Rules come in from the parser through mergeRule, from another sheet through
 * mergeFrom, or one property at a time through setDeclaration.
 */
package com.zensario.base.tool.css;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StyleSheet {

	private Map rules = new LinkedHashMap();

	public final void setDeclaration(final String selector, final String property, final String value) {
		CssRule rule = (CssRule) rules.get(selector);
		// A null value removes the whole rule for the selector, not just the one property. For
		// example, setDeclaration("p","color",null) drops every declaration of "p".
		if (value == null) {
			rules.remove(selector);
		} else {
			if (rule == null) {
				rule = new CssRule(selector);
				rules.put(selector, rule);
			}
			// Create a new declaration object or update existing
			rule.putDeclaration(property, value);
		}
	}

	public final void mergeFrom(StyleSheet sheet) {
		for (Iterator i = sheet.getRules().iterator(); i.hasNext();) {
			CssRule rule = (CssRule) i.next();
			mergeRule(rule);
		}
	}

	protected final void mergeRule(CssRule rule) {
		String selector = rule.getSelector();
		CssRule myRule = (CssRule) rules.get(selector);
		// A fresh rule is stored instead of the incoming one, so the sheet shares only the
		// declaration objects, never the caller's CssRule.
		if (myRule == null) {
			myRule = new CssRule(selector);
			rules.put(selector, myRule);
		}

		for (Iterator i = rule.getDeclarations().iterator(); i.hasNext();) {
			CssDeclaration declaration = (CssDeclaration) i.next();
			myRule.addDeclaration(declaration);
		}

	}

	public final String getValue(final String selector, final String property) {
		CssRule rule = (CssRule) rules.get(selector);

		// Returns null for an unknown selector.
		if (rule == null) {
			return null;
		}
		return rule.getDeclarationValue(property);
	}

	private Collection getRules() {
		return rules.values();
	}

	public final void clearRules() {
		// Calls expandShorthands on every rule; no rule is removed from the map here.
		for (Iterator i = rules.values().iterator(); i.hasNext();) {
			CssRule rule = (CssRule) i.next();
			rule.expandShorthands();
		}
	}

	public final void removeRule(String selector) {
		rules.remove(selector);
	}

	@Override
	public final String toString() {
		StringBuilder buf = new StringBuilder();

		for (Iterator i = rules.keySet().iterator(); i.hasNext();) {
			final String selector = (String) i.next();
			CssRule rule = (CssRule) rules.get(selector);
			rule.render(buf);
		}
		return buf.toString();
	}
}
