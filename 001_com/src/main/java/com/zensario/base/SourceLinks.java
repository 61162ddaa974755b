/*
 * Renders the welcome-page setting as HTML through toString: "N/A" when it is blank, one link when
 * it is a single URL, and one line per language when it contains semicolons.
 */
package com.zensario.base;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.LocalizedText;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class SourceLinks {

	@Override
	public final String toString() {
		String links;
		if (StringUtils.isBlank(links = SystemSettings.welcomePage.get())) {
			return "N/A";
		}
		if (links.contains(";")) {
			Locale locale = RequestContext.getLocale();
			HtmlBuilder builder = new HtmlBuilder();
			new LocalizedText();
			Map<String, String> translations = LocalizedText.parseTranslations(links);
			for (Map.Entry<String, String> entry : translations.entrySet()) {
				// A br tag goes before every entry except the first.
				if (builder.length() > 0) {
					builder.emptyTag("br");
				}
				// getDisplayLanguage names the key's language in the viewer's locale, e.g. key
				// "en" is shown as "English" to an English-locale user.
				builder.openTag("span").appendText(new Locale(entry.getKey()).getDisplayLanguage(locale) + ": ").openTag("/span");
				builder.openTag("a", "href", entry.getValue(), "target", "_blank", "rel", "noopener")
				        .appendText(entry.getValue() + "...").openTag("/a");
			}
			return builder.toString();
		} else {
			return "<a href=\"" + links + "\" target=\"_blank\" rel=\"noopener\">" + links + "...</a>";
		}
	}

}
