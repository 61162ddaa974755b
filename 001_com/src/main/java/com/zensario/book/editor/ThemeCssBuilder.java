/*
 * Builds a stylesheet from a theme. It first writes one rule under .element for each supported
 * character style type, most with an :after content rule naming the type. Callout and link rules
 * follow, then custom block styles, table styles and custom character styles. The builder field is
 * replaced by each generateCss call and used by every helper, so the helpers work only within that
 * call.
 */
package com.zensario.book.editor;

import com.zensario.theme.CssBuilder;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;

public final class ThemeCssBuilder {

	private CssBuilder builder;

	public final String generateCss(Theme theme) {
		builder = new CssBuilder("", theme);
		for (StyleType type : StyleType.getSupportedCharacters()) {
			// Callout is left out of the loop because it gets its own combined rule after it.
			if (type == StyleType.CALLOUT)
				continue;
			builder.addStyleRule(theme.getStyleByType(type), ".element " + type.getHtmlTag());
			// Keyboard and ins types get no :after content rule.
			if (type != StyleType.KEYBOARD && type != StyleType.INS)
				appendAfterContent(type.getName(), ".element " + type.getHtmlTag());
		}
		/* The callout style also applies to the bullets of callout lists */
		builder.addStyleRule(theme.getStyleByType(StyleType.CALLOUT), ".element span.callout, div.callout_list p span.callout.bullet");
		builder.addStyleRule(theme.getStyleByType(StyleType.LINK), ".element a");
		appendUserStyles(theme);
		appendBlockStyles(theme);
		appendSpanStyles(theme);
		return builder.toString();
	}

	/* Custom block styles */
	private void appendUserStyles(Theme theme) {
		for (UserStyleType type : UserStyleRegistry.getBlockStyles()) {
			Style style = theme.getStyle(type.getKey());
			if (style == null)
				continue;
			// Block styles lose their top and bottom margins. Normal block types also lose all
			// four paddings before the rule is built.
			style.removeProperty(PropertyType.MARGIN_TOP);
			style.removeProperty(PropertyType.MARGIN_BOTTOM);
			if (type.isNormal()) {
				style.removeProperty(PropertyType.PADDING_TOP);
				style.removeProperty(PropertyType.PADDING_RIGHT);
				style.removeProperty(PropertyType.PADDING_BOTTOM);
				style.removeProperty(PropertyType.PADDING_LEFT);
			}
			/* Explicitly set the font to important */
			StyleProperty fontFamily = style.getProperty(PropertyType.FONT_FAMILY);
			if (fontFamily != null) {
				// The font-family value gets " !important" appended, so it wins over other font
				// settings in the same cascade.
				fontFamily.setValue(fontFamily.getValue() + " !important");
			}
			String selector = "." + type.getKey();
			/* For CODE and ADMONITION style types the rule applies to the inner tag */
			StyleType styleType = type.getType();
			// For a CODE or ADMONITION type the selector becomes the key class followed by a space
			// and the inner tag, so the rule targets the inner element.
			if (styleType == StyleType.CODE || styleType == StyleType.ADMONITION)
				selector += " " + type.getInnerTag();
			// Definition-list types get the builder's definition-list rules by key instead of a
			// rule from the style.
			if (type.isDefinitionList()) {
				builder.addDefinitionListRules(type.getKey());
			}
			else {
				builder.addStyleRule(style, selector);
			}
		}
	}

	private void appendBlockStyles(Theme theme) {
		for (UserStyleType type : UserStyleRegistry.getTableStyles()) {
			Style style = theme.getStyle(type.getKey());
			if (style == null)
				continue;
			style.removeProperty(PropertyType.MARGIN_TOP);
			style.removeProperty(PropertyType.MARGIN_BOTTOM);
			// Only the key is passed to the table rules. The style is used just to skip keys the
			// theme lacks and to drop its margins.
			builder.addTableRules(type.getKey());
		}
	}

	private void appendSpanStyles(Theme theme) {
		/* Character styles */
		for (UserStyleType type : UserStyleRegistry.getCharacterStyles()) {
			// Each custom character style is written as a span rule with its key as the class.
			builder.addStyleRule(theme.getStyle(type.getKey()), "span." + type.getKey());
			appendAfterContent(type.getName(), "span." + type.getKey());
		}
	}

	private void appendAfterContent(String name, String rule) {
		// For example, name "Note" and rule "span.note" give the declaration content: "Note"; on
		// the selector span.note:after.
		builder.addRawRule("content: \"" + name + "\";", new String[]{rule + ":after"});
	}

}
