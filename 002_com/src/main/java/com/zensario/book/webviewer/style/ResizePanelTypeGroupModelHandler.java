package com.zensario.book.webviewer.style;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class ResizePanelTypeGroupModelHandler extends AbstractGroupModelHandler {

	/**
	 * Unlike the other style handlers, labels here are literal English text, not "label." keys.
	 * Values with a space hold two words, the colour and "with_space".
	 */
	@Override
	public final List getChildren() {
		List list = new ArrayList();

		list.add(new LabelOption("Blue", "blue"));
		list.add(new LabelOption("Blue with Space", "blue with_space"));
		list.add(new LabelOption("Orange", "orange"));
		list.add(new LabelOption("Orange with Space", "orange with_space"));
		list.add(new LabelOption("Gray", "gray"));
		list.add(new LabelOption("Gray with Space", "gray with_space"));
		list.add(new LabelOption("Purple", "purple"));
		list.add(new LabelOption("Purple with Space", "purple with_space"));

		return list;
	}
}
