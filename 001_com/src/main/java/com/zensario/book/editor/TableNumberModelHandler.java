/*
 * Supplies numeric choices for table settings, with the number's text as both label and value. A
 * row filter gives 1 to 50, a header or footer filter gives 0 to 10, and any other filter gives 1
 * to 10.
 */
package com.zensario.book.editor;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class TableNumberModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		String filter = getFilter();
		List<LocalizedText> items = new ArrayList<>();
		int min = 1;
		if ("header".equals(filter) || "footer".equals(filter))
			min = 0;
		int max = 11;
		if ("row".equals(filter))
			max = 51;
		for (int i = min; i < max; i++) {
			String value = Integer.toString(i);
			items.add(new LabelValue(value, value));
		}
		return items;
	}

}
