/*
 * Supplies eight resize-panel color choices as LabelValue pairs whose labels are literal display
 * text, not message keys. Each color has a plain form and a with-space form, whose value adds a
 * second, space-separated word, with_space, after the color.
 */
package com.zensario.book.webviewer.style;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ResizePanelTypeGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getChildren() {
		List list = new ArrayList();

		list.add(new LabelValue("Blue", "blue"));
		list.add(new LabelValue("Blue with Space", "blue with_space"));
		list.add(new LabelValue("Orange", "orange"));
		list.add(new LabelValue("Orange with Space", "orange with_space"));
		list.add(new LabelValue("Gray", "gray"));
		list.add(new LabelValue("Gray with Space", "gray with_space"));
		list.add(new LabelValue("Purple", "purple"));
		list.add(new LabelValue("Purple with Space", "purple with_space"));

		return list;
	}
}
