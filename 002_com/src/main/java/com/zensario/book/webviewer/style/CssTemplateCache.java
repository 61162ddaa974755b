/*
 * Parses each layout's CSS template once and keeps it for the life of the process, keyed by layout
 * name. On the first request for a name, getCss reads the resource "<layout>.css" next to this
 * class; later calls for that name return the same cached StyleSheet instance. getCss is
 * synchronized, so concurrent first requests do not parse the template twice.
 */
package com.zensario.book.webviewer.style;

import com.zensario.base.tool.css.CssParser;
import com.zensario.base.tool.css.StyleSheet;
import com.zensario.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class CssTemplateCache {
    private static final CssTemplateCache instance = new CssTemplateCache();

    public static CssTemplateCache getInstance() {
        return instance;
    }

    private CssTemplateCache() {
    }

    private Map cache = new HashMap();

    public final synchronized StyleSheet getCss(String layout) {
        StyleSheet result;
        String text;
        result = (StyleSheet) cache.get(layout);
        if (result == null) {
            text = AppUtils.configHelper.readResource(
                    CssTemplateCache.class, layout + ".css");
            result = new CssParser(text).parse();
            cache.put(layout, result);
        }
        return result;
    }
}
