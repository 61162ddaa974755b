/*
 * Supplies ten similarity threshold choices, from 100 down to 10 percent in steps of ten, each
 * pairing a message key with a matching number.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class SimilarityGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> options = new ArrayList<LocalizedText>();
		// Values are Integer objects, not strings as in the space height choices, and the list
		// keeps this descending order, so the first choice is 100.
		options.add(new LabelValue("label.100_percent", Integer.valueOf(100)));
		options.add(new LabelValue("label.90_percent", Integer.valueOf(90)));
		options.add(new LabelValue("label.80_percent", Integer.valueOf(80)));
		options.add(new LabelValue("label.70_percent", Integer.valueOf(70)));
		options.add(new LabelValue("label.60_percent", Integer.valueOf(60)));
		options.add(new LabelValue("label.50_percent", Integer.valueOf(50)));
		options.add(new LabelValue("label.40_percent", Integer.valueOf(40)));
		options.add(new LabelValue("label.30_percent", Integer.valueOf(30)));
		options.add(new LabelValue("label.20_percent", Integer.valueOf(20)));
		options.add(new LabelValue("label.10_percent", Integer.valueOf(10)));
		return options;
	}
}
