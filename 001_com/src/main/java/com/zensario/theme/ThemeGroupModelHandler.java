/*
 * Builds the option list of themes of one type for a selection control. The filter names the type.
 * A placeholder with an empty value comes first, then the matching themes sorted by NAME, each
 * labeled by display name with its id as value.
 */
package com.zensario.theme;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.User;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ThemeGroupModelHandler extends AbstractGroupModelHandler {

	public ThemeGroupModelHandler() {

	}

	public ThemeGroupModelHandler(String type) {
		select(type);
	}

	@Override
	public final List<LocalizedText> getItems() {
		String value = getFilter();
		// A null filter throws; a name that is not a ThemeType makes valueOf throw.
		if (value == null)
			throw new IllegalArgumentException("parameter_cannot_be_null");
		ThemeType type = ThemeType.valueOf(value.toUpperCase());
		List<LocalizedText> list = new ArrayList<LocalizedText>();
		list.add(new LabelValue("label.select_theme", ""));

		User user = RequestContext.getCurrentUser();
		List<Theme> themes;
		// In service mode, non-admin users do not see themes whose LOCALE is ja; filtering by type
		// happens afterwards in memory.
		if (AppUtils.isServiceMode() && !user.isAdmin()) {
			Condition condition = new Condition();
			condition.addNotEqual("LOCALE", "ja");
			themes = ModelDao.findAllSorted(Theme.class, condition, new SortOrder("NAME"));
		} else {
			themes = ModelDao.findAllSorted(Theme.class, new SortOrder("NAME"));
		}
		for (Theme item : themes) {
			if (type == item.getType()) {
				LabelValue lv = new LabelValue(item.getDisplayName(), item.getId());
				list.add(lv);
			}
		}
		return list;
	}

}
