/*
 * Supplies the layout page choices, half title page and then title page, as items that pair a
 * label key with a value.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class LayoutPageModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<>();
		items.add(new LabelValue("label.half_title_page", "half_title_page"));
		items.add(new LabelValue("label.title_page", "title_page"));

		return items;
	}
}
