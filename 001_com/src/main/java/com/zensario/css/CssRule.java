/*
 * Stores one selector string, which may list several comma-separated selectors, along with its raw
 * declaration text. It supports adding selectors and declarations, looking up a property value and
 * rendering as selector{declarations}.
 */
package com.zensario.css;

public class CssRule {
	private String selector; // may be multiple selectors
	private String declarations;

	public CssRule() {}

	public CssRule(final String selector) {
		this.selector = (selector == null ? "" : selector.trim());
	}

	public final String getSelector() {
		return selector;
	}

	public final String[] getSelectorList() {
		// For example, "a , b" becomes ["a", "b"].
		final String[] list = selector.split(","); // may contain extra
													// spaces

		if (list == null) {
			return new String[0];
		}

		for (int i = 0; i < list.length; i++) {
			list[i] = list[i].trim();
		}

		return list;
	}

	/**
	 * The first call on an unset selector stores it as is, and later calls join with ", ", so no
	 * leading separator appears.
	 */
	public final void addSelector(final String aSelector) {
		if (selector == null) {
			selector = aSelector;
		} else {
			selector += (", " + aSelector);
		}
	}

	public final void setSelector(final String selector) {
		this.selector = selector;
	}

	public final void setDeclarations(final String declarations) {
		this.declarations = (declarations == null ? null : declarations.trim());
	}

	public final void addDeclaration(final String aProperty, final String aValue) {
		if (declarations == null) {
			declarations = "";
		}

		// Each call appends "property: value;" with no space between entries.
		declarations += String.format("%s: %s;", aProperty, aValue);
	}

	public final String getPropertyValue(final String aProperty) {
		if (declarations == null) {
			return null;
		}

		// Matches inside longer names are skipped. In "background-color:red;color:blue", looking
		// up "color" rejects the first hit (preceded by '-') and takes the one after ';', giving
		// "blue".
		int property = declarations.indexOf(aProperty);
		while (property != -1 && property < declarations.length() && !isPropertyAt(property, aProperty)) {
			property = declarations.indexOf(aProperty, property + 1);
		}
		if (property != -1) {
			final int colon = declarations.indexOf(':', property);
			if (colon != -1) {
				final int semi = declarations.indexOf(';', colon);
				if (semi == -1) { // last value
					return declarations.substring(colon + 1).trim();
				} else {
					return declarations.substring(colon + 1, semi).trim();
				}
			}
		}

		return null;
	}

	/**
	 * A hit counts only at the start or after ';' or whitespace, and only if the text after the
	 * name, once trimmed, begins with ':'.
	 */
	private boolean isPropertyAt(final int index, final String aProperty) {
		if (index > 0) {
			final char before = declarations.charAt(index - 1);
			if (before != ';' && !Character.isWhitespace(before)) {
				return false;
			}
		}
		return declarations.substring(index + aProperty.length()).trim().startsWith(":");
	}

	public String render(final StringBuilder sb) {
		sb.append(selector + "{" + declarations + "}");
		return sb.toString();
	}
}
