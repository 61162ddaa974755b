/*
 * Maps locale names to style overrides read from theme_i18n.xml beside this class. The whole file
 * is loaded on the first lookup with a non-null locale. Each i18n element becomes one
 * StyleOverrides holding its property rules, stored under every id in its semicolon-separated id
 * attribute.
 */
package com.zensario.theme.loader;

import com.zensario.util.AppUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class LocaleStrings {
    private Map strings;

    public final StyleOverrides get(Locale locale) {
        // A null locale returns null before the file is read.
        if (locale == null) {
            return null;
        }

        if (strings == null) {
            load();
        }

        // Keys are Locale.toString forms such as "en_US"; a locale with no entry gives null.
        return (StyleOverrides) strings.get(locale.toString());
    }

    private void load() {
        strings = new HashMap();

        InputStream stream = getClass().getResourceAsStream("theme_i18n.xml");

        try {
            Document doc = AppUtils.dataHelper.parseDocument(stream);

            NodeList entries = doc.getElementsByTagName("i18n");

            for (int i = 0; i < entries.getLength(); i++) {
                Element element = (Element) entries.item(i);
                loadEntry(element);
            }
        } finally {
            AppUtils.configHelper.closeAll(stream);
        }
    }

    private void loadEntry(Element entry) {
        StyleOverrides overrides = new StyleOverrides();

        NodeList properties = entry.getElementsByTagName("property");

        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);

            overrides.add(
                    property.getAttribute("style"),
                    property.getAttribute("substyle"),
                    property.getAttribute("type"),
                    property.getAttribute("name"),
                    property.getAttribute("value"));
        }

        // An id of "de;de_DE" stores the same instance under both keys; a later entry with a
        // repeated id replaces the earlier one.
        for (String id : entry.getAttribute("id").split(";")) {
            strings.put(id, overrides);
        }
    }
}
