/*
 * Models a named phrase whose content holds one suggestion per line. When its locale is not set,
 * the locale is derived lazily from the request's locale.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.model.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class Phrase extends Model {
	private static final long	serialVersionUID	= 8662204283605036036L;
	private String				name;
	private String				content;
	private Locale				locale;

	public String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public List<String> getSuggestions() {
		if (content == null) {
			return Collections.<String> emptyList();
		}

		List<String> list = new ArrayList<String>();
		// Runs of CR and LF count as one separator and blank entries are dropped, so "a\r\n\r\n b"
		// yields "a" and " b".
		for (String word : content.split("[\\r\\n]+")) {
			if (StringUtils.isNotBlank(word)) {
				list.add(word);
			}
		}

		return list;
	}

	public Locale getLocale() {
		// Only Korean, English (as en_US) and Japanese request locales are mapped. Any other
		// language, or no request locale, returns null, and the next call tries again. Once a
		// value is set, it is not refreshed from the request.
		if (locale == null) {
			Locale l = RequestContext.getLocale();
			if (l != null) {
				if ("ko".equals(l.getLanguage())) {
					locale = new Locale(Locale.KOREAN.getLanguage());
				} else if ("en".equals(l.getLanguage())) {
					locale = new Locale("en", "US");
				} else if ("ja".equals(l.getLanguage())) {
					locale = new Locale(Locale.JAPANESE.getLanguage());
				}
			}
		}

		return locale;
	}

	public final void setLocale(Locale locale) {
		this.locale = locale;
	}
}
