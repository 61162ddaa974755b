/*
 * Offers numeric options for the current group, with each label equal to its value. Header and
 * footer run 0–10, row runs 1–50, and any other group runs 1–10.
 */
package com.zensario.book.editor;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class TableNumberModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getOptions() {
		String style = getGroup();
		List options = new ArrayList();
		int min = "header".equals(style) || "footer".equals(style) ? 0 : 1;
		int max = "row".equals(style) ? 51 : 11;
		for (int i = min, n = max; i < n; i++) {
			String tag = Integer.toString(i);
			options.add(new LabelOption(tag, tag));
		}
		return options;
	}

}
