/*
 * Builds the language choices for a selection list, always starting with an empty-valued prompt,
 * and the filter decides which languages follow it.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.util.AppUtils;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanguageGroupModelHandler extends AbstractGroupModelHandler {

	/**
	 * 기본 생성자
	 */
	public LanguageGroupModelHandler() {
		
	}

	/**
	 * @see com.zensario.base.domain.AbstractGroupModelHandler#getItems()
	 */
	@Override
    public final List<LocalizedText> getItems() {
		List<LocalizedText> items = new ArrayList<LocalizedText>();
		items.add(new LabelValue("label.choose_a_language", ""));
		String filter = getFilter();
		// User and override lists offer Korean and English, plus Japanese and Chinese only when
		// those system settings are true.
		if ("user".equals(filter) || "override".equals(filter)) {
			items.add(new LabelValue(AppUtils.getLocaleDisplayName("ko"), "ko"));
			items.add(new LabelValue(AppUtils.getLocaleDisplayName("en"), "en"));
			if (SystemSettings.supportJapanese.isTrue()) items.add(new LabelValue(AppUtils.getLocaleDisplayName("ja"), "ja"));
			if (SystemSettings.supportChinese.isTrue()) items.add(new LabelValue(AppUtils.getLocaleDisplayName("zh"), "zh"));
			User user = RequestContext.getCurrentUser();
			// The "key" option appears only for the user filter with an admin, and is left out for
			// override or when there is no current user.
			if ("user".equals(filter) && null != user && user.isAdmin()) {
				items.add(new LabelValue("Key", "key"));
			}
		}
		else if ("install".equals(filter)) {
			// The install list is fixed to Korean and English and ignores the language settings.
			items.add(new LabelValue(AppUtils.getLocaleDisplayName("ko"), "ko"));
			items.add(new LabelValue(AppUtils.getLocaleDisplayName("en"), "en"));
		}
		else {
			// Any other filter, null included, lists every code from AppUtils.getLanguageNames in
			// the map's iteration order.
			Map<String, ?> languageNames = AppUtils.getLanguageNames();
			for (Map.Entry<String, ?> entry : languageNames.entrySet()) {
				items.add(new LabelValue(AppUtils.getLocaleDisplayName(entry.getKey()), entry.getKey()));
			}
		}
		return items;
    }
}
