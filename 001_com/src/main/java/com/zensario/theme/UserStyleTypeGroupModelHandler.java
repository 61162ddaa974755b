/*
 * Offers the six user style types that UserStyleType.create gives a key suffix. Each option's
 * value is the lowercase enum name, and its label is the translation of label. plus that name.
 */
package com.zensario.theme;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class UserStyleTypeGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> list = new ArrayList<LocalizedText>();
		StyleType[] types = { StyleType.NORMAL, StyleType.CODE, StyleType.DEFINITION_LIST, StyleType.ADMONITION, StyleType.TABLE, StyleType.CHARACTER };
		for (int i = 0; i < types.length; i++) {
			StyleType type = types[i];
			// For CODE the value is code and the label key is label.code.
			String value = type.toString().toLowerCase();
			LabelValue lv = new LabelValue(I18n.translateCurrent("label." + value), value);
			list.add(lv);
		}
		return list;
	}

}
