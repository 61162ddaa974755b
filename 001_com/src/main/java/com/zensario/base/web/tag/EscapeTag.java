package com.zensario.base.web.tag;

import com.zensario.base.tool.i18n.LocaleResolver;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.jsp.JspWriter;

/**
 * Writes a value with its markup escaped; a language or time zone code as its name in the
 * current language.
 */
public class EscapeTag extends ElementTag {

	@Override
	protected void render(JspWriter out) throws IOException {
		String text = get("value", "text");
		String format = get("format", "type", "attributeName");
		if (text != null && "language".equals(format))
			text = Locale.forLanguageTag(text.replace('_', '-')).getDisplayName(LocaleResolver.currentLocale());
		else if (text != null && "time_zone".equals(format))
			text = TimeZone.getTimeZone(text).getDisplayName(LocaleResolver.currentLocale());
		out.write(escape(text));
	}
}
