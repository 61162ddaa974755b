/*
 * Builds a size option list: "label.inherit" valued "inherit", then 1px through 50px, each using
 * the same text as label and value.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class PixelUnitGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> a() {
		List<LocalizedText> list = new ArrayList<LocalizedText>();

		list.add(new LabelValue("label.inherit", "inherit"));

		int i = 1;
		while (i < 51) {
			String u = i + "px";
			list.add(new LabelValue(u, u));
			i++;
		}
		return list;
	}
}
