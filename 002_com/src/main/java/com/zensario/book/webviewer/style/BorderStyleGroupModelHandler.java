/*
 * Supplies the five border-style options as LabelValue pairs of a message key and a style value,
 * in a fixed order starting with none.
 */
package com.zensario.book.webviewer.style;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class BorderStyleGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getChildren() {
		// A new list is built on each call.
		List list = new ArrayList();

		list.add(new LabelValue("label.none", "none"));
		list.add(new LabelValue("label.solid", "solid"));
		list.add(new LabelValue("label.dotted", "dotted"));
		list.add(new LabelValue("label.dashed", "dashed"));
		list.add(new LabelValue("label.double", "double"));

		return list;
	}
}
