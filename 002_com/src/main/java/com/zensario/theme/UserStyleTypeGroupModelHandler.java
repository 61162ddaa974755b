/*
 * Builds the selection list of template style types that a user style can be based on. It makes
 * one SelectItem for each of six fixed types, in a fixed order. Each item uses the lowercased type
 * name as its value, and the label is looked up from that same name.
 */
package com.zensario.theme;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.SelectItem;
import com.zensario.base.tool.i18n.I18n;

import java.util.ArrayList;
import java.util.List;

public class UserStyleTypeGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getItems() {
		List items = new ArrayList();
		ElementStyle2 userTypeItems[] = { ElementStyle2.NORMAL, ElementStyle2.CODE, ElementStyle2.DEFINITION_LIST, ElementStyle2.ADMONITION,
				ElementStyle2.TABLE, ElementStyle2.CHARACTER };

		for (ElementStyle2 type : userTypeItems) {
			String name = type.toString().toLowerCase();
			// The same lowercased name forms the I18n key "label.<name>" and becomes the item's
			// value.
			SelectItem item = new SelectItem(I18n.getText("label." + name), name);
			items.add(item);
		}

		return items;
	}
}
