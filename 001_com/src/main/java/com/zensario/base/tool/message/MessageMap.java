/*
 * Collects message keys under entry names and translates them only when they are read. getMessage
 * therefore follows the current thread's locale, while toJson emits the stored keys untranslated.
 */
package com.zensario.base.tool.message;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.render.RendererFactory;
import com.zensario.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class MessageMap {
    private Map<String, String> entries;

    public MessageMap() {
        entries = new HashMap<>();
    }

    public final boolean isEmpty() {
        return entries.isEmpty();
    }

    public final boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    public final String getMessage(String key) {
        // An absent entry passes null as the key, which normally comes back from the lookup as
        // null.
        return I18n.translateCurrent(entries.get(key));
    }

    public final void put(String key, String message) {
        entries.put(key, message);
    }

    public final void putEntry(RendererFactory importer) {
        // Records nothing unless the importer reports an error; the importer's error key names the
        // entry.
        if (importer.hasError()) {
            put(importer.getErrorKey(), importer.getErrorMessage());
        }
    }

    public final JsonObject toJson() {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }
}
