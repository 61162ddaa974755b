/*
 * Builds the option list for a theme picker from every stored Theme, each labelled by its name and
 * valued by its id.
 */
package com.zensario.book.domain.layout;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.model.ModelDao;
import com.zensario.theme.Theme;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class DocThemeGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List<LocalizedText> getItems() {
		List<LocalizedText> itemList = new ArrayList<LocalizedText>();
		itemList.add(new LabelValue("label.select_theme", ""));
		
		// No sort order is requested, unlike the layout pickers, so themes appear in the order
		// findAll returns them.
		List<Theme> themeList = ModelDao.findAll(Theme.class);
		for (Theme theme : themeList) {
			itemList.add(new LabelValue(theme.getName(), theme.getId()));
		}
		return itemList;
	}
}
