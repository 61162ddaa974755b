/*
 * Builds a theme's CSS in a fixed order: element types, block styles, table styles, then character
 * styles. Each build writes into a fresh CssWriter. Before writing, block and table styles lose
 * their top and bottom margins, normal block styles also lose their padding, and block font
 * families are marked important. These changes act on the style objects that findStyle returns.
 */
package com.zensario.book.editor;

import com.zensario.theme.CssWriter;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementType;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.StyleValue;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleType;

import java.util.List;

public final class ThemeStylesheetBuilder {

	/**
	 * Recreated by each build call, so output from an earlier build never carries over.
	 */
	private CssWriter builder;

	public final String build(Theme theme) {
		builder = new CssWriter("", theme);
		appendElementRules(theme);
		appendUserStyleRules(theme);
		appendHiddenStyleRules(theme);
		appendSpanRules(theme);
		return builder.toString();
	}

	private void appendElementRules(Theme theme) {
		for (ElementType style : ElementType.getStyledTypes()) {
			builder.addStyleRule(theme.getStyle(style), ".element " + style.getHtmlTag());
			// KEYBOARD and INS get their style rule but no :after content label.
			if (style == ElementType.KEYBOARD || style == ElementType.INS) {
				// no-op
			} else {
				appendContentRule(style.label(), ".element " + style.getHtmlTag());
			}
		}
		builder.addStyleRule(theme.getStyle(ElementType.LINK), ".element a");
	}

	private void appendUserStyleRules(Theme theme) {
		for (UserStyleType type : (List<UserStyleType>) StyleRegistry.getBlockStyles()) {
			ElementStyle style = theme.findStyle(type.getKey());
			if (style != null) {
				style.removeProperty(StyleProperty.MARGIN_TOP);
				style.removeProperty(StyleProperty.MARGIN_BOTTOM);
				if (type.isNormal()) {
					style.removeProperty(StyleProperty.PADDING_TOP);
					style.removeProperty(StyleProperty.PADDING_RIGHT);
					style.removeProperty(StyleProperty.PADDING_BOTTOM);
					style.removeProperty(StyleProperty.PADDING_LEFT);
				}
				StyleValue value = style.getProperty(StyleProperty.FONT_FAMILY);
				if (value != null) {
					// A font family of "serif" becomes "serif !important".
					value.setValue(value.getValue() + " !important");
				}
				String selector = "." + type.getKey();
				// A key "note" with inner tag "p" gives the selector ".note p".
				if (type.hasInnerTag()) {
					selector += " " + type.getInnerTag();
				}
				// Definition-list styles are written by key through addDefinitionList rather than
				// as a style rule on the selector.
				if (type.isDefinitionList()) {
					builder.addDefinitionList(type.getKey());
				} else {
					builder.addStyleRule(style, selector);
				}
			}
		}
	}

	private void appendHiddenStyleRules(Theme theme) {
		for (UserStyleType type : (List<UserStyleType>) StyleRegistry.getTableStyles()) {
			ElementStyle style = theme.findStyle(type.getKey());
			// Only table styles that the theme defines are emitted.
			if (style != null) {
				style.removeProperty(StyleProperty.MARGIN_TOP);
				style.removeProperty(StyleProperty.MARGIN_BOTTOM);
				builder.addTable(type.getKey());
			}
		}
	}

	private void appendSpanRules(Theme theme) {
		for (UserStyleType type : (List<UserStyleType>) StyleRegistry.getCharacterStyles()) {
			builder.addStyleRule(theme.findStyle(type.getKey()), "span." + type.getKey());
			appendContentRule(type.getName(), "span." + type.getKey());
		}
	}

	private void appendContentRule(String content, String selector) {
		// Content "Note" with selector "span.note" yields content: "Note"; on span.note:after.
		builder.addRule("content: \"" + content + "\";", new String[]{selector + ":after"});
	}

}
