/*
 * Builds the choice list of group pages for the book whose id is the handler's filter, headed by a
 * placeholder entry with an empty value.
 */
package com.zensario.visual.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class GroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> itemGroup = new ArrayList<>();
		itemGroup.add(new LabelValue(I18n.translateCurrent("label.choose_group"), ""));
		// Pages of any other type are skipped, so a book without groups yields only the
		// placeholder.
		for (VisualPage page : VisualPage.findByBookId(getFilter())) {
			if (page.isGroup()) {
				itemGroup.add(new LabelValue(page.getTitle(), page.getId()));
			}
		}
		return itemGroup;
	}
}
