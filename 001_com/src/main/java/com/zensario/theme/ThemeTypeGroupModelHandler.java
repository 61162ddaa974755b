/*
 * Supplies the fixed theme type options, WEB first and then PDF, each with its enum name as value
 * and a label key.
 */
package com.zensario.theme;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ThemeTypeGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> list = new ArrayList<LocalizedText>();
		LabelValue w = new LabelValue("label.web", ThemeType.WEB.toString());
		list.add(w);
		LabelValue p = new LabelValue("label.pdf", ThemeType.PDF.toString());
		list.add(p);
		return list;
	}

}
