/*
 * Maps locale strings to rule sets read from a theme_i18n.xml resource next to this class, and
 * loads the whole file once, on the first lookup with a non-null locale. Each i18n element becomes
 * one RuleSet built from its property children. That set is stored under every locale id listed in
 * the element's semicolon-separated id attribute, so several locales can share one instance.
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

/**
 * Holds theme changes to be applied to specific locales.
 */
public final class LocaleThemes {
    /**
     * Null until the first lookup; after that it holds one entry per locale id read from the
     * resource.
     */
    private Map<String, RuleSet> byLocale;

    public final RuleSet forLocale(Locale locale) {
        // A null locale returns null before the resource is ever read.
        if (locale == null) {
            return null;
        }

        if (byLocale == null) {
            byLocale = new HashMap<String, RuleSet>();
            InputStream stream = getClass().getResourceAsStream("theme_i18n.xml");

            try {
                Document document = AppUtils.dataHelper.parseDocument(stream);
                NodeList entries = document.getElementsByTagName("i18n");

                for (int i = 0; i < entries.getLength(); i++) {
                    parseEntry((Element) entries.item(i));
                }
            } finally {
                AppUtils.configHelper.closeAll(stream);
            }
        }

        // Keys are compared with Locale.toString, so Locale.CHINA matches only an id written as
        // zh_CN; an unlisted locale yields null.
        return byLocale.get(locale.toString());
    }

    private void parseEntry(Element entry) {
        RuleSet set = new RuleSet();

        NodeList properties = entry.getElementsByTagName("property");

        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);

            set.addRule(property.getAttribute("style"), property.getAttribute("substyle"), property.getAttribute("type"),
                    property.getAttribute("name"), property.getAttribute("value"));
        }

        String id = entry.getAttribute("id");
        // An id of "de;de_AT" stores the same set under both keys, and a later entry with a
        // repeated key replaces the earlier mapping.
        String[] ids = id.split(";");

        for (String locale : ids) {
            byLocale.put(locale, set);
        }
    }
}
