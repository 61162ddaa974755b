package com.zensario.book.webviewer.style;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class FontStyleGroupModelHandler extends AbstractGroupModelHandler {

	/**
	 * A new list is built on each call, so callers may change it without affecting others.
	 */
	@Override
	public final List getChildren() {
		List list = new ArrayList();

		list.add(new LabelOption("label.normal", "normal"));
		list.add(new LabelOption("label.italic", "italic"));
		list.add(new LabelOption("label.bold", "bold"));
		list.add(new LabelOption("label.bold_italic", "bold_italic"));

		return list;
	}
}
