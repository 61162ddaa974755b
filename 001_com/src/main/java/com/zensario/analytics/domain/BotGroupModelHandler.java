/*
 * Supplies the options of a bot filter choice: an empty first entry, then "filter_bot" and
 * "show_only_bot", each paired with its "label." translation key.
 */
package com.zensario.analytics.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤器类型
 */
public class BotGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		final List<LocalizedText> items = new ArrayList<LocalizedText>();
		items.add(new LabelValue("", ""));
		items.add(new LabelValue("label.filter_bot", "filter_bot"));
		items.add(new LabelValue("label.show_only_bot", "show_only_bot"));
		return items;
	}
}
