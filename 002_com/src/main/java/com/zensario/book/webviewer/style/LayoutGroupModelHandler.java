/*
 * Supplies three layout choices as LabelOption pairs of a message key and a layout value, built
 * into a new list on each call.
 */
package com.zensario.book.webviewer.style;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class LayoutGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getChildren() {
		List list = new ArrayList();

		list.add(new LabelOption("label.3rabbitz_type", "3rabbitz"));
		list.add(new LabelOption("label.google_type", "google"));
		list.add(new LabelOption("label.adobe_type", "adobe"));

		return list;
	}
}
