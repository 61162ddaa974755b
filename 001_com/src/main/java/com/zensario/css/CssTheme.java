/*
 * Builds the font-family stylesheet for a page. Font lists come from the web font setting, a JSON
 * object keyed by language code, with built-in lists as a fallback. buildStylesheet picks its
 * selectors by whether a locale was given and returns the sheet as CSS text.
 */
package com.zensario.css;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class CssTheme {
	private String language;

	public static String getFontFamily(final String aLanguage) {
		// The setting is parsed on every call. A blank entry for the language falls through to the
		// lists below, and any unlisted language gets the last one.
		final JsonObject json = (JsonObject) (new JsonParser(SystemSettings.webFont.get())).parse();
		String aFontFamily = json.getString(aLanguage);

		if (StringUtils.isNotBlank(aFontFamily)) {
			return aFontFamily;
		}

		if ("ko".equals(aLanguage)) {
			aFontFamily = "\"Malgun Gothic\", Dotum, sans-serif";
		} else if ("ja".equals(aLanguage)) {
			aFontFamily = "Meiryo, \"MS PGothic\", Osaka, sans-serif";
		} else if ("zh".equals(aLanguage)) {
			aFontFamily = "SimSun, Arial, sans-serif";
		} else {
			aFontFamily = "Calibri, Arial, sans-serif";
		}

		return aFontFamily;
	}

	public CssTheme() {}

	public CssTheme(Locale aLocale) {
		language = aLocale.getLanguage();
	}

	public final String buildStylesheet() {
		final StyleSheet sheet = new StyleSheet();
		final CssRule rule = new CssRule();

		// With a locale, one rule covers the layout classes. Without one, the language comes from
		// the "lang" translation and scopes the html element, its form fields and code:after, as
		// in "html.en, html.en input, ...".
		if (language != null) {
			CssRule r;
			(r = new CssRule()).addSelector(".r_header");
			r.addSelector(".r_footer");
			r.addSelector(".r_navigator");
			r.addSelector(".r_chapter_panel");
			r.addSelector(".r_previous_and_next");
			r.addSelector(".r_banner");
			r.addSelector(".r_top");
			r.addSelector(".r_library_dashboard");
			r.addDeclaration("font-family", getFontFamily(language));
			sheet.addRule(r);
		} else {
			final String lang = I18n.translateCurrent("lang");

			rule.addSelector(String.format("html.%s", lang));

			// form elements
			rule.addSelector(String.format("html.%s input", lang));
			rule.addSelector(String.format("html.%s select", lang));
			rule.addSelector(String.format("html.%s textarea", lang));

			// <code> after
			rule.addSelector(String.format("html.%s .element code:after", lang));

			rule.addDeclaration("font-family", getFontFamily(lang));
			sheet.addRule(rule);
		}

		return sheet.toCss();
	}
}
