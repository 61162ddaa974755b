/*
 * Lists font style choices, with inherit first unless the filter is "omit_inherit".
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Group model handler for font styles.
 *
 */
public class FontStyleGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> list = new ArrayList<LocalizedText>();
		// Any other filter, including none, keeps inherit, giving five items; "omit_inherit" gives
		// four.
		if (!"omit_inherit".equals(this.getFilter())) {
			list.add(new LabelValue("label.inherit", "inherit"));
		}
		list.add(new LabelValue("label.normal", "normal"));
		list.add(new LabelValue("label.italic", "italic"));
		list.add(new LabelValue("label.bold", "bold"));
		// Bold and italic together form one combined value rather than two.
		list.add(new LabelValue("label.bold_italic", "bold_italic"));
		return list;
	}
}
