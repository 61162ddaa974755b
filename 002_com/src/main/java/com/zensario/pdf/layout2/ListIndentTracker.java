package com.zensario.pdf.layout2;

import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;

/**
 * Tracks indentation state for nested ordered and
 * unordered lists.
 *
 * <p>Reads {@code margin-left} values from the theme
 * stylesheet, resolving em-based values against the
 * general body font size.</p>
 */
final class ListIndentTracker {

	/** The theme for resolving indentation margin values. */
	private Theme theme;

	/** Element spacing tracker for updating list indent structures. */
	private SpacingState spacing;

	/** The resolved body font size for em-based margin conversion. */
	private int fontSize = 13;

	/** The current cumulative indentation level. */
	private int indent = 0;

	/**
	 * Creates a list indent tracker.
	 *
	 * @param theme   the theme containing margin style values
	 * @param spacing the spacing state to update with element indents
	 */
	ListIndentTracker(Theme theme, SpacingState spacing) {
		this.theme = theme;
		this.spacing = spacing;
		// The default of 13 stays unless the general font size is given in "pt".
		StyleProperty fontSizeValue = theme.getRule(StyleType.GENERAL).getProperty(PropertyType.FONT_SIZE);
		if (fontSizeValue != null && fontSizeValue.getValue().endsWith("pt")) {
			this.fontSize = fontSizeValue.getIntValue();
		}
	}

	/**
	 * Enters a list type and computes its indentation from the
	 * parent list and nested item levels.
	 *
	 * @param type the list element type (ORDERED_LIST or UNORDERED_LIST)
	 */
	final void enterList(StyleType type) {

		// Each call resets indent to the list's own margin, then adds the margins of levels 1 to 3
		// cumulatively. Example: margins 10, 20 and 1.5em at size 13 give level 1 = 30 and level 2
		// = 49.
		if (type == StyleType.ORDERED_LIST) {
			indent = marginOf(StyleType.ORDERED_LIST);
			addIndent(StyleType.ORDERED_LIST1);
			addIndent(StyleType.ORDERED_LIST2);
			addIndent(StyleType.ORDERED_LIST3);
		} else {
			indent = marginOf(StyleType.UNORDERED_LIST);
			addIndent(StyleType.UNORDERED_LIST1);
			addIndent(StyleType.UNORDERED_LIST2);
			addIndent(StyleType.UNORDERED_LIST3);
		}
	}

	/**
	 * Reads and resolves the margin-left value for a given
	 * element type, converting em units if needed.
	 *
	 * @param type the element type to look up
	 * @return the resolved margin-left in points
	 */
	private int marginOf(StyleType type) {
		StyleProperty value = theme.getRule(type).getProperty(PropertyType.MARGIN_LEFT);
		if (value != null) {
			String val = value.getValue();
			if (val.endsWith("em")) {
				// The result is truncated to int: 1.5em at size 13 gives 19, not 19.5.
				return (int) (fontSize * value.getFloatValue());
			} else {
				return value.getIntValue();
			}
		}
		// A missing margin-left adds nothing to the running total.
		return 0;
	}

	/**
	 * Adds the margin value for an element type to the
	 * cumulative indentation and registers it in the spacing
	 * state.
	 *
	 * @param type the element type to add indentation for
	 */
	private void addIndent(StyleType type) {
		indent += marginOf(type);
		// SpacingState ignores zero, so a level whose cumulative indent is 0 is not recorded.
		spacing.setElementSpacing(type, indent);
	}

}
