/*
 * Versioned model for a named phrase whose content is a newline-separated list of suggestions,
 * with a locale that falls back to the request language when unset.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.model.VersionedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class Phrase extends VersionedModel {

    private static final long serialVersionUID = 8662204283605036036L;

    private String name;
    private String content;
    private Locale locale;

    public String getName() {
        return name;
    }

    /**
     * Assigns the name field that getName returns.
     */
    public final void setValue(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * Splits on any run of CR and LF characters and keeps the non-blank lines unchanged and in
     * order. For example, "red\r\n\r\n  \nblue" gives [red, blue]. Null content returns the shared
     * immutable empty list, so callers must not add to it.
     */
    public List getSuggestions() {
        if (content == null) {
            return Collections.EMPTY_LIST;
        }
        List suggestions = new ArrayList();
        String[] values = content.split("[\\r\\n]+");

        for (String value : values) {
            if (StringUtils.isNotBlank(value)) {
                suggestions.add(value);
            }
        }
        return suggestions;
    }

    /**
     * When unset, derives the locale from the request: Korean and Japanese by language only,
     * English as en_US. The result is cached, so later calls ignore the request. Any other
     * language, or no request locale, leaves it null, and the lookup runs again on the next call.
     */
    public Locale getLocale() {
        if (locale == null) {
            Locale requestLocale = RequestContext.getLocale();

            if (requestLocale != null) {
                if ("ko".equals(requestLocale.getLanguage())) {
                    locale = new Locale(Locale.KOREAN.getLanguage());

                } else if ("en".equals(requestLocale.getLanguage())) {
                    locale = new Locale("en", "US");

                } else if ("ja".equals(requestLocale.getLanguage())) {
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
