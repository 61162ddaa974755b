/*
 * Holds a CSS length with any "px" stripped off, and toCss writes the unit back only for non-zero
 * numbers, so "0" and keywords such as "auto" stay bare. The static helpers build placeholder
 * anchors with href "#" from a class name and a title, and createLabelLink takes the title from
 * I18n under "label." plus the id.
 */
package com.zensario.base.tool.css;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.RawHtml;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class CssLength implements CssValue {

	private String text;
	private String unit;

	public CssLength(String rawValue) {
		unit = "px";
		// Every occurrence of "px" is removed, e.g. "12px" becomes "12"; a null argument throws
		// NullPointerException.
		text = rawValue.replace(unit, "");
	}

	@Override
	public final String getText() {
		return text;
	}

	@Override
	public final String toCss() {
		// Only the exact string "0" is left unitless, so "12" gives "12px" while "0" stays "0" and
		// "auto" stays "auto".
		if ((NumberUtils.isNumber(text)) && (!("0".equals(text)))) {
			return text + unit;
		}
		else {
			return text;
		}
	}

	@Override
	public final boolean isSet() {
		return StringUtils.isNotBlank(text);
	}

	/**
	 * Leaves text and unit null, so isSet is false and toCss returns null.
	 */
	public CssLength() {
	}

	// utility methods

	public static RawHtml createLabelLink(String labelId) {
		RawHtml result;
		String linkTitle;

		linkTitle = I18n.getText("label." + labelId);
		result = createClassedLabel(linkTitle, labelId);
		return result;
	}

	public static RawHtml createClassedLabel(String linkTitle, String className) {
		RawHtml result;

		result = new RawHtml(String.format("<a href=\"#\" class=\"%s\">%s</a>", className, linkTitle));
		return result;
	}

	public static RawHtml createTitledClassedLink(String linkTitle, String className, String styleTitle) {
		RawHtml result;

		result = new RawHtml(String.format("<a href=\"#\" class=\"%s\" title=\"%s\">%s</a>", className, styleTitle,
				linkTitle));
		return result;
	}

}
