/*
 * Models one CSS rule: a selector plus named declarations kept in insertion order.
 * expandShorthands folds longhand and custom -r- declarations into border, border-bottom,
 * background, left/right, top/bottom and font-style/font-weight, reading each source through
 * getValueOrDefault. render then writes selector{...} from whatever remains. Static helpers format
 * empty placeholder anchors.
 */
package com.zensario.base.tool.css;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.RawHtml;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CssRule {

	private String selector;
	/**
	 * Keyed by declaration name; putting an existing name again replaces its value but keeps its
	 * original position, while new names go to the end.
	 */
	private Map declarations; // preserves item order

	public CssRule(String selector) {
		declarations = new LinkedHashMap();
		setSelector(selector);
	}

	public final String getSelector() {
		return selector;
	}

	private void setSelector(String selector) {
		this.selector = selector;
	}

	final Collection getDeclarations() {
		return declarations.values();
	}

	final void addDeclaration(CssDeclaration declaration) {
		// Stores a fresh CssDeclaration built from the argument's name and value, not the argument
		// itself.
		putDeclaration(declaration.getName(), declaration.getValue());
	}

	final void putDeclaration(String name, String value) {
		CssDeclaration next = new CssDeclaration(name, value);
		declarations.put(name, next);
	}

	public final void render(StringBuilder builder) {
		StringBuilder inner = new StringBuilder();

		for (String name : (Set<String>) declarations.keySet()) {
			CssDeclaration next;

			next = (CssDeclaration) declarations.get(name);
			next.appendTo(inner);
		}

		// Nothing is written, not even the selector, when the declarations appended no text, e.g.
		// for an empty rule.
		if (inner.length() > 0) {
			builder.append(selector).append("{");
			builder.append(inner);
			builder.append("}");
		}
	}

	final String getDeclarationValue(String name) {
		CssDeclaration next;

		next = (CssDeclaration) declarations.get(name);
		// Returns null when no declaration has that name.
		if (next == null) {
			return null;
		}

		return next.getValue();
	}

	/**
	 * Each block runs only when at least one of its source names is present. It fills missing
	 * parts with defaults and removes the sources. The generated declarations go to the end of the
	 * order unless that name already existed.
	 */
	final void expandShorthands() {
		// border width, style, and colour
		if ((declarations.containsKey("border-width")) || (declarations.containsKey("border-style"))
				|| (declarations.containsKey("border-color"))) {
			CssDeclaration shorthand;
			String width, style, color;

			// If only border-width is set and formats as "1px", the result is border "1px none
			// transparent".
			width = getValueOrDefault("border-width", "0");
			style = getValueOrDefault("border-style", "none");
			color = getValueOrDefault("border-color", "transparent");

			shorthand = createShorthand("border", width, style, color);
			declarations.put("border", shorthand);

			declarations.remove("border-width");
			declarations.remove("border-style");
			declarations.remove("border-color");
		}

		// border-bottom width, style, and colour
		if ((declarations.containsKey("border-bottom-width")) || (declarations.containsKey("border-bottom-style"))
				|| (declarations.containsKey("border-bottom-color"))) {
			CssDeclaration shorthand;
			String width, style, color;

			width = getValueOrDefault("border-bottom-width", "0");
			style = getValueOrDefault("border-bottom-style", "none");
			color = getValueOrDefault("border-bottom-color", "transparent");

			shorthand = createShorthand("border-bottom", width, style, color);
			declarations.put("border-bottom", shorthand);

			declarations.remove("border-bottom-width");
			declarations.remove("border-bottom-style");
			declarations.remove("border-bottom-color");
		}

		// background
		if ((declarations.containsKey("background-color")) || (declarations.containsKey("background-image"))
				|| (declarations.containsKey("background-repeat"))
				|| (declarations.containsKey("-r-background-position-x"))
				|| (declarations.containsKey("-r-background-position-y"))) {
			// a colour without an image stays a separate declaration
			if (declarations.containsKey("background-color") && (!declarations.containsKey("background-image"))) {
			}
			else {
				// Reached when an image is given or no colour is set; e.g. only an image
				// formatting as "url(a.png)" gives background "transparent url(a.png) no-repeat 0
				// 0".
				String color, image, repeat, xpos, ypos;
				CssDeclaration shorthand;

				color = getValueOrDefault("background-color", "transparent");
				image = getValueOrDefault("background-image", "none");
				repeat = getValueOrDefault("background-repeat", "no-repeat");

				// underscores in repeat values become hyphens
				repeat = repeat.replaceAll("_", "-");

				// Positions come from the custom -r- names and default to 0.
				xpos = getValueOrDefault("-r-background-position-x", "0");
				ypos = getValueOrDefault("-r-background-position-y", "0");

				shorthand = createShorthand("background", color, image, repeat, xpos, ypos);
				declarations.put("background", shorthand);

				declarations.remove("background-color");
			}

			// drop the longhand declarations
			declarations.remove("background-image");
			// These removals run in both branches, so when a colour is set without an image, any
			// repeat or position values are discarded with no shorthand written.
			declarations.remove("background-repeat");
			declarations.remove("-r-background-position-x");
			declarations.remove("-r-background-position-y");
		}

		// location
		if ((declarations.containsKey("-r-location-x-mode")) || (declarations.containsKey("-r-location-x"))) {
			CssDeclaration side1, side2;
			String mode, value;
			boolean leftMode;

			// Any mode other than "left" puts the value on right; e.g. mode "right" with a value
			// of "10px" gives left auto and right 10px.
			mode = getValueOrDefault("-r-location-x-mode", "left");
			leftMode = "left".equals(mode);

			value = getValueOrDefault("-r-location-x", "0");
			side1 = createShorthand("left", leftMode ? value : "auto");
			side2 = createShorthand("right", leftMode ? "auto" : value);

			declarations.put("left", side1);
			declarations.put("right", side2);

			declarations.remove("-r-location-x-mode");
			declarations.remove("-r-location-x");
		}

		// location
		if ((declarations.containsKey("-r-location-y-mode")) || (declarations.containsKey("-r-location-y"))) {
			CssDeclaration side1, side2;
			String mode, value;
			boolean topMode;

			// Only mode "top", the default, puts the value on top; any other mode moves it to
			// bottom and sets top to auto.
			mode = getValueOrDefault("-r-location-y-mode", "top");
			topMode = "top".equals(mode);

			value = getValueOrDefault("-r-location-y", "0");
			side1 = createShorthand("top", topMode ? value : "auto");
			side2 = createShorthand("bottom", topMode ? "auto" : value);

			declarations.put("top", side1);
			declarations.put("bottom", side2);

			declarations.remove("-r-location-y-mode");
			declarations.remove("-r-location-y");
		}

		// font style
		if (declarations.containsKey("-r-font-style-weight")) {
			CssDeclaration style, weight;
			String value;

			// Only normal, italic, bold and bold_italic are mapped; any other value writes neither
			// property, but the -r- source is still removed below.
			value = getValueOrDefault("-r-font-style-weight", "normal");

			if (value.equals("normal")) {
				style = createShorthand("font-style", "normal");
				weight = createShorthand("font-weight", "normal");

				declarations.put("font-style", style);
				declarations.put("font-weight", weight);
			}
			else if (value.equals("italic")) {
				style = createShorthand("font-style", "italic");
				weight = createShorthand("font-weight", "normal");

				declarations.put("font-style", style);
				declarations.put("font-weight", weight);
			}
			else if (value.equals("bold")) {
				style = createShorthand("font-style", "normal");
				weight = createShorthand("font-weight", "bold");

				declarations.put("font-style", style);
				declarations.put("font-weight", weight);
			}
			else if (value.equals("bold_italic")) {
				style = createShorthand("font-style", "italic");
				weight = createShorthand("font-weight", "bold");

				declarations.put("font-style", style);
				declarations.put("font-weight", weight);
			}

			declarations.remove("-r-font-style-weight");
		}
	}

	private static CssDeclaration createShorthand(String name, String... values) {
		CssDeclaration result;
		// Stays null when no values are passed; otherwise the values are joined by single spaces,
		// e.g. ("border", "1px", "solid", "red") gives "1px solid red".
		String shorthandValues = null;

		for (String next : values) {
			if (shorthandValues != null) {
				shorthandValues = shorthandValues + " " + next;
			}
			else {
				shorthandValues = next;
			}
		}

		result = new CssDeclaration(name, shorthandValues);
		return result;
	}

	private String getValueOrDefault(String name, String defaultValue) {
		CssDeclaration decl;
		String value;

		decl = (CssDeclaration) declarations.get(name);
		if (decl == null) {
			return defaultValue;
		}

		// Uses the formatted value, and a blank result falls back to the default just as a missing
		// declaration does.
		value = decl.getFormattedValue();
		if (StringUtils.isBlank(value)) {
			return defaultValue;
		}

		return value;
	}

	/**
	 * Leaves the declaration map null; only the selector constructor creates it, and the instance
	 * methods here need it.
	 */
	public CssRule() {
	}

	public static RawHtml createLabelLink(String labelId) {
		RawHtml result;

		// The title comes from I18n under "label." plus the id, and the id also becomes the class;
		// the anchor has no text.
		String linkTitle = I18n.getText("label." + labelId);
		result = new RawHtml(String.format("<a href=\"#\" class=\"%s\" title=\"%s\"></a>", labelId, linkTitle));
		return result;
	}

	public static RawHtml createTitledLink(String style, String title) {
		RawHtml result;

		result = new RawHtml(String.format("<a href=\"#\" class=\"%s\" title=\"%s\"></a>", style, title));
		return result;
	}

}
