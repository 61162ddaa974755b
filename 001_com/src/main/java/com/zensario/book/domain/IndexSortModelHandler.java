/*
 * Supplies the two index sort orders, letter by letter and then word by word, as label-value items
 * for a group choice.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.book.index.SortOrder;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class IndexSortModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<>();
		items.add(new LabelValue(SortOrder.LETTER_BY_LETTER));
		items.add(new LabelValue(SortOrder.WORD_BY_WORD));
		return items;
	}
}
