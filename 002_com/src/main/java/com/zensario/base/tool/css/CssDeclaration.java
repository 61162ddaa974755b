/*
 * Holds one CSS property name and its value object, choosing the value's type when built from a
 * fixed table mapping property names to units. appendTo writes "name:value;" only when the value
 * reports being set.
 */
package com.zensario.base.tool.css;

import java.util.HashMap;
import java.util.Map;

public final class CssDeclaration {

	/**
	 * Only names mapped to PX get a CssLength value. For example, "width" maps to PX, so "10"
	 * becomes a CssLength, while "color" has no entry and becomes a CssKeyword.
	 */
	private static final Map PROPERTY_UNITS;
	private String name;

	private CssValue value;

	static {
		PROPERTY_UNITS = new HashMap();
		PROPERTY_UNITS.put("max-width", CssUnit.PX);
		PROPERTY_UNITS.put("width", CssUnit.PX);
		PROPERTY_UNITS.put("height", CssUnit.PX);
		PROPERTY_UNITS.put("font-size", CssUnit.PX);
		PROPERTY_UNITS.put("left", CssUnit.PX);
		PROPERTY_UNITS.put("right", CssUnit.PX);
		PROPERTY_UNITS.put("top", CssUnit.PX);
		PROPERTY_UNITS.put("bottom", CssUnit.PX);
		PROPERTY_UNITS.put("padding-top", CssUnit.PX);
		PROPERTY_UNITS.put("padding-left", CssUnit.PX);
		PROPERTY_UNITS.put("border-width", CssUnit.PX);
		PROPERTY_UNITS.put("border-bottom-width", CssUnit.PX);
		PROPERTY_UNITS.put("-r-background-position-x", CssUnit.PX);
		PROPERTY_UNITS.put("-r-background-position-y", CssUnit.PX);
		PROPERTY_UNITS.put("-r-location-x", CssUnit.PX);
		PROPERTY_UNITS.put("-r-location-y", CssUnit.PX);
	}

	CssDeclaration(final String name, String value) {

		this.name = name;

		// The value must be non-null, because createValue calls endsWith on it; the parser only
		// passes trimmed, non-blank text.
		this.value = createValue(this.name, value);

	}

	private static CssValue createValue(String name, String value) {

		CssUnit unit = (CssUnit) PROPERTY_UNITS.get(name);
		CssValue cssValue;
		// The percent test runs before the unit lookup, so "50%" for "width" still becomes a
		// CssKeyword.
		if (value.endsWith("%")) {
			cssValue = new CssKeyword(value);
		} else if (CssUnit.PX.equals(unit)) {
			cssValue = new CssLength(value);
		} else {
			cssValue = new CssKeyword(value);
		}

		return cssValue;
	}

	final void appendTo(final StringBuilder buf) {
		// When the value is not set, nothing is written, not even the name.
		if (value.isSet()) {
			buf.append(name).append(":");
			buf.append(value.toCss()).append(";");
		}
	}

	final String getName() {
		return name;
	}

	final String getValue() {
		return value.getText();
	}

	final String getFormattedValue() {
		return this.value.toCss();
	}

}
