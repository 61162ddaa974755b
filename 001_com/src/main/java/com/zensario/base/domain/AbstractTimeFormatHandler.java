/*
 * Offers each date pattern held in patterns as a selectable item, labelled with the pattern and
 * with the current time formatted by it.
 */
package com.zensario.base.domain;

import com.zensario.util.AppUtils;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AbstractTimeFormatHandler extends AbstractGroupModelHandler {

	/**
	 * Keeps insertion order and holds no duplicates, so items come out in the order subclasses add
	 * the patterns.
	 */
	protected Set<String> patterns = new LinkedHashSet<String>();

	@Override
	public final List<LocalizedText> getItems() {
		// One timestamp serves the whole list, so every sample shows the same moment.
		Date d = new Date(System.currentTimeMillis());
		List<LocalizedText> options = new ArrayList<LocalizedText>();

		for (String pattern : patterns) {
			StringBuilder description = new StringBuilder();
			description.append(pattern);
			description.append(" (");
			description.append(AppUtils.createDateFormat(pattern).format(d));
			description.append(")");

			options.add(new LabelValue(description, pattern));
		}

		return options;
	}

}
