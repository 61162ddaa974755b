/*
 * Supplies the four font-style options as LabelValue pairs of a message key and a style value;
 * bold_italic is a single value combining both styles.
 */
package com.zensario.book.webviewer.style;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class FontStyleGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getChildren() {
		List list = new ArrayList();

		list.add(new LabelValue("label.normal", "normal"));
		list.add(new LabelValue("label.italic", "italic"));
		list.add(new LabelValue("label.bold", "bold"));
		list.add(new LabelValue("label.bold_italic", "bold_italic"));

		return list;
	}
}
