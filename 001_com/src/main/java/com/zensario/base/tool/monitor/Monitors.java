/*
 * Static entry point for monitoring that forwards every call to the current handler, an off
 * handler until enable installs an OnMonitorHandler. disable first saves the current data under
 * today's date and then switches back.
 */
package com.zensario.base.tool.monitor;

import com.zensario.base.domain.SystemSettings;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;

import java.io.File;

public class Monitors {

    private static transient MonitorHandler handler = new OffMonitorHandler();

    public static void enable() {
        handler = new OnMonitorHandler();
    }

    public static void disable() {
        handler.saveInterval(0);
        handler = new OffMonitorHandler();
    }

    /**
     * Dashes are removed and the first four characters name the year directory; the file is named
     * by the compact date plus .json.
     */
    public static File getMonitorFile(final String date) {
        String customDate = date.replaceAll("-", "");
        String year = customDate.substring(0, 4);
        return new File(SystemSettings.monitorDir.resolveDir(year), customDate + ".json");
    }

    public static void increment(final MonitorType type) {
        handler.increment(type);
    }

    public static void decrement(final MonitorType type) {
        handler.decrement(type);
    }

    public static void setValue(final MonitorType type, final int value) {
        handler.setValue(type, value);
    }

    public static void collectInterval() {
        handler.collectInterval();
    }

    public static void saveCurrentInterval() {
        // Saves under the date one day before today, while saveAndReset uses today's date.
        handler.saveInterval(1);
    }

    public static JsonNode snapshot() {
        return handler.snapshot();
    }

    public static JsonNode createEmptySnapshot() {
        JsonObject json = new JsonObject();
        for (MonitorType type : MonitorType.values()) {
            // A Monitor with zero rows gives each type empty series.
            json.put(type.toString(), new Monitor(0, null).toJson());
        }
        return json;
    }

    public static void saveAndReset() {
        handler.saveInterval(0);
    }
}
