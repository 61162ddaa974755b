/*
 * Holds the bucket list built by HistoryGrouper, where each entry is a LocaleResolver carrying a
 * count, plus an optional summary of the newest item.
 */
package com.zensario.base.tool.history;

import com.zensario.base.tool.i18n.LocaleResolver;

import java.util.List;

public class GroupedHistory {
	public GroupedHistory(List groups) {
		this.groups = groups;
	}
	
	public final void setSummary(String summary) {
		this.summary = summary;
	}
	
	public final String getSummary() {
		return summary;
	}

	public final List getGroups() {
		return groups;
	}

	/**
	 * False when there are no buckets, or when there is a single bucket holding a single item.
	 */
	public final boolean hasGroups() {
		if (groups.size() == 0)
			return false;
		if (groups.size() == 1) {
			LocaleResolver g = (LocaleResolver) groups.get(0);
			if (g.getCount() == 1)
				return false;
		}
		return true;
	}

	public GroupedHistory() {
	}

	private String summary;
	private List groups;
}
