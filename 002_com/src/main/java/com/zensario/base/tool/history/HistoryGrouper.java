/*
 * Sorts timestamped items newest first, then walks the thresholds from TimeAgoLabels and counts
 * how many consecutive items fall at or after each one. The non-empty counts are packed into a
 * GroupedHistory. When the newest item is a Revision, its translated type label, formatted date
 * and user become the summary.
 */
package com.zensario.base.tool.history;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.book.domain.layout.PageLayoutXmlReader;
import com.zensario.model.Revision;
import com.zensario.util.AppEnvironment;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class HistoryGrouper {

	public HistoryGrouper(List items) {
		this.items = items;
		// Sorts the caller's list in place; collectGroups depends on this order because it closes
		// a bucket at the first item older than the threshold.
		Collections.sort(this.items, new EditedTimeComparator());
	}

	public final GroupedHistory group() {
		List groups = collectGroups();
		GroupedHistory history = new GroupedHistory(groups);
		if (groups.size() > 0) {
			Timestamped item = (Timestamped) items.get(0);
			if (item instanceof Revision) {
				Revision revision = (Revision) item;
				StringBuilder summary = new StringBuilder();
				summary.append(I18n.getText(revision.getTypeLabel()));
				summary.append(",").append(" ").append(AppEnvironment.getSecondaryDateFormat().format(new Date(revision.getEditedTimeInMills())));
				summary.append(",").append(" ").append(revision.getUser());
				history.setSummary(summary.toString());
			}
		}

		return history;
	}

	// Counts the newest-first items that fall into each successive time bucket.
	private List collectGroups() {
		List groups = new ArrayList();
		Map<Long, String> labels = TimeAgoLabels.buildLabelMap();
		Set lastModified = labels.keySet();
		// begin carries over between thresholds, so each item lands in exactly one bucket; the
		// thresholds run from now minus one minute down to 0.
		int begin = 0;
		for (Long lastModifiedAs : (Set<Long>) lastModified) {
			if (items.size() == begin) {
				break;
			}
			int count = 0;
			int forCount = begin;
			// Example: items edited 30 seconds, 5 minutes and 2 days ago give count 1 under the
			// one-minute threshold, 1 under ten minutes and 1 under three days.
			for (int i = begin; i < items.size(); i++) {
				Timestamped item = (Timestamped) items.get(i);
				if (item.getEditedTimeInMills() >= lastModifiedAs) {
					count++;
					forCount = i + 1;
				} else {
					break;
				}
			}

			begin = forCount;
			if (count > 0) {
				groups.add(new LocaleResolver(lastModifiedAs, count, (String) labels.get(lastModifiedAs)));
			}
		}

		return groups;
	}

	/**
	 * Null or empty XML gives an empty list without parsing.
	 */
	public static List parseItems(String xml) {
		if (StringUtils.isNotEmpty(xml)) {
			PageLayoutXmlReader unmarshaller = new PageLayoutXmlReader();
			return unmarshaller.read(new StringReader(xml)).getItems();
		} else {
			return Collections.emptyList();
		}
	}

	private HistoryGrouper() {
	}

	private List items;

}
