/*
 * Offers a blank choice and then fifty heights from 10 to 500.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;

import java.util.ArrayList;
import java.util.List;

public class SpaceHeightModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> options = new ArrayList<LocalizedText>();
		options.add(newOption("", ""));
		for (int i = 0; i < 50; i++) {
			// Value is 10 + 10 * i, so i = 0 gives "10" and i = 49 gives "500".
			String value = Integer.toString(10 + (10 * i));
			options.add(newOption(value, value));
		}
		return options;
	}
}
