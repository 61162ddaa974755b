/*
 * Builds the language choices for a picker, starting with a placeholder whose value is empty;
 * which languages follow depends on the scope string.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LanguageGroupModelHandler extends AbstractGroupModelHandler {
	@Override
	public final List getItems() {
		final List groups = new ArrayList();
		groups.add(new LabelOption("label.choose_a_language", ""));
		final String scope = getScope();
		// The user and override scopes list ko and en, plus ja when Japanese is supported. With
		// Japanese, override scope yields four items.
		if (("user".equals(scope)) || ("override".equals(scope))) {
			groups.add(new LabelOption(AppEnvironment.getLanguageDisplayName("ko"), "ko"));
			groups.add(new LabelOption(AppEnvironment.getLanguageDisplayName("en"), "en"));
			if (AppEnvironment.isJapaneseSupported()) {
				groups.add(new LabelOption(AppEnvironment.getLanguageDisplayName("ja"), "ja"));
			}

			final User user = RequestContext.getUser();
			// The Key option appears only in user scope, only for an admin, and only when i18n
			// override is supported.
			if (("user".equals(scope)) && (AppEnvironment.isI18nOverrideSupported()) && (user != null)
					&& (user.isAdmin())) {
				groups.add(new LabelOption("Key", "key"));
			}
		} else if ("install".equals(scope)) {
			groups.add(new LabelOption(AppEnvironment.getLanguageDisplayName("ko"), "ko"));
			groups.add(new LabelOption(AppEnvironment.getLanguageDisplayName("en"), "en"));
		} else {
			// Any other scope lists every language map entry in the map's iteration order, using
			// the entry key as the value.
			for (final Iterator iterator = AppEnvironment.getLanguageMap().entrySet().iterator(); iterator.hasNext();) {
				final Map.Entry entry = (Map.Entry) iterator.next();
				groups.add(new LabelOption(AppEnvironment.getLanguageDisplayName((String) entry.getKey()),
						(String) entry.getKey()));
			}
		}
		return groups;
	}
}
