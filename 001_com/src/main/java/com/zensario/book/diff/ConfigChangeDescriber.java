/*
 * Parses two config strings into attribute maps and builds one comma-separated, translated
 * description of the attributes that differ. Names found on the left come first, whether changed
 * in value or missing on the right. Names found only on the right follow. describe appends to a
 * builder held by the instance, so a second call on the same object repeats the text.
 */
package com.zensario.book.diff;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;

import org.apache.commons.lang3.StringUtils;

final class ConfigChangeDescriber {

	private AttributeMap leftConfig; 
	private AttributeMap rightConfig;	
	private StringBuilder description = new StringBuilder();
	
	/**
	 * Each string is wrapped in braces before parsing, so a bare list of attributes reaches the
	 * parser as one braced block.
	 */
	ConfigChangeDescriber(String leftConfigStr, String rightConfigStr) {
		leftConfigStr = wrapBraces(leftConfigStr);
		if (StringUtils.isBlank(leftConfigStr)) {
			this.leftConfig = new AttributeMap();
		} else {
			AttributeParser ap = new AttributeParser();
			this.leftConfig = ap.parse(leftConfigStr);
		}
		rightConfigStr = wrapBraces(rightConfigStr);
		if (StringUtils.isBlank(rightConfigStr)) {
			this.rightConfig = new AttributeMap();
		} else {
			AttributeParser ap = new AttributeParser();
			this.rightConfig = ap.parse(rightConfigStr);
		}
	}
	
	private static String wrapBraces(String configStr) {
	    return new StringBuilder("{")
	            .append(configStr)
	            .append("}")
	            .toString();
	}
	
	/**
	 * Returns null, not an empty string, when no attribute differs, so callers can tell that
	 * nothing changed.
	 */
	public final String describe() {
		for (String name : this.leftConfig.getNames()) {
			String leftText = this.leftConfig.getAttribute(name);
			String rightText = this.rightConfig.getAttribute(name);
			if (rightText == null) {
				appendChange(name, leftText, null);
			} else if (!StringUtils.equals(leftText, rightText)) {
				appendChange(name, leftText, rightText);
			}
		}
		// This second pass reports only names missing on the left; names present on both sides
		// were handled in the first pass.
		for (String name : this.rightConfig.getNames()) {
			String leftText = this.leftConfig.getAttribute(name);
			String rightText = this.rightConfig.getAttribute(name);
			if (leftText == null) {
				appendChange(name, null, rightText);
			}
		}
		if (description.length() == 0) {
			return null;
		}
		return description.toString();
	}
	
	/**
	 * A missing side is shown as the translation of "label.none". The attribute name is translated
	 * through the key "label." plus the name, so "caption" looks up "label.caption".
	 */
	private void appendChange(String name, String left, String right) {
	    if (left == null) {
	        left = I18n.translateCurrent("label.none");
	    }
	    if (right == null) {
	        right = I18n.translateCurrent("label.none");
	    }
	    if (description.length() > 0) {
	        description.append(", ");
	    }
	    description.append(I18n.translateCurrent(new StringBuilder().append("label.").append(name).toString()))
	        .append(": ")
	        .append(I18n.formatCurrent("label.change_description", left, right));
	}
	
}
