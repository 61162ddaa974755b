/*
 * Lists the float choices none, left and right, labelled in the current user's language when
 * getItems runs.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Group model handler for float options.
 *
 */
public class FloatModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> list = new ArrayList<LocalizedText>();
		// Unlike the other handlers here, these labels are already translated strings rather than
		// label keys.
		list.add(new LabelValue(I18n.translateCurrent("label.none"), "none"));
		list.add(new LabelValue(I18n.translateCurrent("label.left"), "left"));
		list.add(new LabelValue(I18n.translateCurrent("label.right"), "right"));
		return list;
	}
}
