package com.zensario.book.webviewer.style;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class BorderStyleGroupModelHandler extends AbstractGroupModelHandler {

	/**
	 * Each value is a CSS border-style keyword; the first argument is its label key.
	 */
	@Override
	public final List getChildren() {
		List list = new ArrayList();

		list.add(new LabelOption("label.none", "none"));
		list.add(new LabelOption("label.solid", "solid"));
		list.add(new LabelOption("label.dotted", "dotted"));
		list.add(new LabelOption("label.dashed", "dashed"));
		list.add(new LabelOption("label.double", "double"));

		return list;
	}
}
