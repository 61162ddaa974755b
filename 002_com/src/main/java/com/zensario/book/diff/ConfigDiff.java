/*
 * Parses two element config strings into attribute maps and builds one localized line listing each
 * key whose value differs between them. The constructor wraps each string in braces before
 * parsing, so callers pass only the key/value body. describeChanges walks both maps, and
 * appendChange adds entries to a shared builder. That builder is only created in the constructor,
 * so a second describeChanges call on the same instance appends the same entries again.
 */
package com.zensario.book.diff;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

final class ConfigDiff {
	
	private AttributeMap currentConfig;
	private AttributeMap otherConfig;
	
	private StringBuilder changes;

	ConfigDiff(String currentConfigStr, String otherConfigStr) {
		changes = new StringBuilder();
	
		currentConfigStr = wrapBraces(currentConfigStr);
		
		if (StringUtils.isBlank(currentConfigStr)) {
			currentConfig = new AttributeMap();
		} else {
			AttributeParser parser = new AttributeParser();
			currentConfig = parser.parse(currentConfigStr);
		}
		
		
		otherConfigStr = wrapBraces(otherConfigStr);
		
		if (StringUtils.isBlank(otherConfigStr)) {
			otherConfig = new AttributeMap();
		} else {
			AttributeParser parser = new AttributeParser();
			otherConfig = parser.parse(otherConfigStr);
		}
	}
	
	private static String wrapBraces(String configStr) {
		StringBuilder s	= new StringBuilder();
		s.append("{").append(configStr).append("}");
		return s.toString();
	}

	/**
	 * Replaces the parsed current map; blank input gives an empty map instead of being parsed.
	 */
	private void setCurrent(String configStr) {
		if (StringUtils.isBlank(configStr)) {
			this.currentConfig = new AttributeMap();
			return;
		}
		
		AttributeParser parser = new AttributeParser();
		this.currentConfig = parser.parse(configStr);
	}
	
	private void setOther(String configStr) {
		if (StringUtils.isBlank(configStr)) {
			this.otherConfig = new AttributeMap();
			return;
		}
		
		AttributeParser parser = new AttributeParser();
		this.otherConfig = parser.parse(configStr);
	}
	
	/**
	 * Each key is checked against the other map from both directions. Example: current {a:1,b:2}
	 * and other {b:3,c:4} give entries for a (1, none) and b (2, 3) from the first loop, and for c
	 * (none, 4) from the second.
	 */
	public final String describeChanges() {
		Iterator cur = currentConfig.keys().iterator();
		while (cur.hasNext()) {
			String curKey = (String) cur.next();
			String curValue = currentConfig.get(curKey);
			
			String otherValue = otherConfig.get(curKey);
			if (otherValue == null) {
				appendChange(curKey, curValue, null);
			} else if (!StringUtils.equals(curValue, otherValue)) {
				appendChange(curKey, curValue, otherValue);
			}
		}

		Iterator others = otherConfig.keys().iterator();
		while (others.hasNext()) {
			String otherKey = (String) others.next();
		
			String curValue = currentConfig.get(otherKey);
			if (curValue == null) {
				appendChange(otherKey, null, otherConfig.get(otherKey));
			}
		}
		
		// Returns null rather than an empty string when nothing differed.
		if (changes.length() == 0) {
			return null;
		}
		return changes.toString();
	}
	
	private void appendChange(String key, String curValue, String otherValue) {
		// A value missing on one side is shown as the localized none label.
		if (curValue == null) {
			curValue = I18n.getText(I18n.getText("label.none"));
		}
		
		if (otherValue == null) {
			otherValue = I18n.getText(I18n.getText("label.none"));
		}
	
		if (changes.length() > 0) {
			changes.append(", ");
		}
		
		StringBuilder title = new StringBuilder();
		// Each key is localized through a label.<key> entry, so the key caption looks up
		// label.caption.
		title.append("label.").append(key);
		
		changes.append(I18n.getText(title.toString())).append(": ");
		
		changes.append(I18n.getFormattedText(
			"label.change_description",
			curValue,
			otherValue
		));
	}
}
