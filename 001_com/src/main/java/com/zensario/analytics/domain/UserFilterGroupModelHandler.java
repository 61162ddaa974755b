/*
 * Supplies the options of an account filter choice: an empty first entry, then four label-key and
 * value pairs, a filter and a show-only variant each for "loggined" and for "writer".
 */
package com.zensario.analytics.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号过滤器类型
 */
public class UserFilterGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		final List<LocalizedText> items = new ArrayList<LocalizedText>();
		items.add(new LabelValue("", ""));
		items.add(new LabelValue("label.filter_loggined", "filter_loggined"));
		items.add(new LabelValue("label.show_only_loggined", "show_only_loggined"));
		items.add(new LabelValue("label.filter_writer", "filter_writer"));
		items.add(new LabelValue("label.show_only_writer", "show_only_writer"));
		return items;
	}
}
