package com.zensario.theme;

import org.apache.commons.lang3.StringUtils;

/**
 * This class provides some utility methods to merge style values.
 */
public final class StyleUtils {

	private static String INHERIT = "inherit";
	private static String NONE = "none";
	// vertical alignment
	private static String TOP = "top";
	private static String BOTTOM = "bottom";
	private static String MIDDLE = "middle";
	private static int BASE_SIZE = 10;
	// text alignment
	private static String LEFT = "left";
	private static String RIGHT = "right";
	private static String CENTER = "center";
	private static String CENTER_IN_PAGE = "center_in_page";
	private static String JUSTIFY = "justify";
	// text decoration
	private static String UNDERLINE = "underline";
	private static String OVERLINE = "overline";
	private static String LINE_THROUGH = "line_through";
	// text style
	private static String NORMAL_STYLE = "normal";
	private static String BOLD = "bold";
	private static String ITALIC = "italic";
	private static String BOLD_ITALIC = "bold_italic";

	/**
	 * Merge two font-style values.
	 * 
	 * @param previousValue the current value
	 * @param nextValue the new value to merge
	 * @return the computed font-style value
	 */
	public static final String mergeFontStyle(String previousValue, String nextValue) {
		// A null nextValue keeps previousValue; an empty or inherit previousValue takes nextValue;
		// bold and italic combine into bold_italic, which is never downgraded. Any other
		// nextValue, such as normal, leaves a value already set unchanged.
		String mergedValue = previousValue;
		// overrides previous value
		if (nextValue != null) {
			if (StringUtils.isEmpty(mergedValue) || INHERIT.equals(mergedValue)) {
				mergedValue = nextValue;
			} 
			// do not override bold+italic with bold or italic
			else if (!nextValue.equals(previousValue) && !previousValue.equals(BOLD_ITALIC)) {
				if (nextValue.equals(BOLD_ITALIC)) {
					mergedValue = BOLD_ITALIC;
				}
				else if (nextValue.equals(BOLD)) {
					mergedValue = (ITALIC.equals(mergedValue)) ? BOLD_ITALIC : BOLD;
				}
				else if (nextValue.equals(ITALIC)) {
					mergedValue = (BOLD.equals(mergedValue)) ? BOLD_ITALIC : ITALIC;
				}
			}
		}
		// normal is returned as null, whether it came from previousValue or nextValue.
		if (NORMAL_STYLE.equals(mergedValue)) {
			mergedValue = null;
		}
		return mergedValue;
	}

	/**
	 * Merge two text-decoration values.
	 * 
	 * @param previousValue the current value
	 * @param nextValue the new value to merge
	 * @return the computed text-decoration value
	 */
	public static final String mergeTextDecoration(String previousValue, String nextValue) {
		String mergedValue = previousValue;
		// A null or empty previous value becomes none before merging.
		if (StringUtils.isEmpty(previousValue)) {
			mergedValue = NONE;
		}
		// replaces "none" or appends to the previous value
		if (nextValue != null && !NONE.equals(nextValue) && !nextValue.equals(previousValue)) {
			// Distinct values are joined with a space, e.g. underline followed by line_through
			// gives "underline line_through".
			mergedValue = (NONE.equals(mergedValue)) ? nextValue : mergedValue+" "+nextValue; 
		}
		return mergedValue;
	}

	private StyleUtils() {	}

}
