/*
 * Offers yes and no choices with the values "true" and "false".
 */
package com.zensario.base.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class TrueFalseGroupModelHandler extends AbstractGroupModelHandler {

	/**
	 * 기본 생성자
	 */
	public TrueFalseGroupModelHandler() {
		
	}

	/**
	 * @see com.zensario.base.domain.AbstractGroupModelHandler#getItems()
	 */
	@Override
    public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<LocalizedText>();
		// Labels are translated here for the current locale, unlike the other handlers, which pass
		// label keys.
		items.add(new LabelValue(I18n.translateCurrent("label.yes"), "true"));
		items.add(new LabelValue(I18n.translateCurrent("label.no"), "false"));
		return items;
    }
}
