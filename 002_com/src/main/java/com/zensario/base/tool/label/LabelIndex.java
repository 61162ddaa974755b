/*
 * Counts label occurrences across added label strings in a TreeMap keyed by lowercase name, so
 * values() yields LabelItem counters sorted alphabetically.
 */
package com.zensario.base.tool.label;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

final class LabelIndex {

	private Map labelMap;

	LabelIndex() {
		labelMap = new TreeMap();
	}

	final void add(String labels) {
		if (StringUtils.isEmpty(labels))
			return;
		String words = labels.toLowerCase();
		for (String name : splitLabels(words))
			addOne(name);
	}
	
	private static String[] splitLabels(String labels) {
		// Each single comma, pipe, semicolon, plus or whitespace character is a separator, so "a,
		// b" yields "a", "", "b"; addOne drops the empty piece.
		return labels.split("[,|;|\\s+]");
	}
	
	private void addOne(String name) {
		if (StringUtils.isEmpty(name)) {
			return;
		}
		LabelItem labelItem = (LabelItem) labelMap.get(name);
		if (null == labelItem) {
			labelItem = new LabelItem(name);
			labelMap.put(name, labelItem);
		}
		labelItem.increment();
	}

	final Collection values() {
		return labelMap.values();
	}

	final boolean isEmpty() {
		return labelMap.isEmpty();
	}

}
