/*
 * Lists heading adjustments as Integer values from -2 to 2, each with a label key.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Group model handler for heading adjustments.
 *
 */
public class HeadingAdjustmentModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> list = new ArrayList<>();
		// The list runs 0, 1, 2, -1, -2, so it is not sorted by value. Each "raise" key pairs with
		// a positive value and each "lower" key with a negative one.
		list.add(new LabelValue("label.heading_adjustment_none", Integer.valueOf(0)));
		list.add(new LabelValue("label.heading_adjustment_raise_1", Integer.valueOf(1)));
		list.add(new LabelValue("label.heading_adjustment_raise_2", Integer.valueOf(2)));
		list.add(new LabelValue("label.heading_adjustment_lower_1", Integer.valueOf(-1)));
		list.add(new LabelValue("label.heading_adjustment_lower_2", Integer.valueOf(-2)));
		return list;
	}
}
