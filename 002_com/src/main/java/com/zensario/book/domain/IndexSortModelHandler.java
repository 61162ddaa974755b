/*
 * Offers the two index sort orders, letter by letter and then word by word, as label options.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.book.index.SortOrder;

import java.util.ArrayList;
import java.util.List;

public class IndexSortModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getOptions() {

		List options = new ArrayList();
		options.add(new LabelOption(SortOrder.LETTER_BY_LETTER));
		options.add(new LabelOption(SortOrder.WORD_BY_WORD));

		return options;
	}
}
