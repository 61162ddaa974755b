/*
 * Active handler that keeps one Monitor per MonitorType, restores today's saved series on
 * creation, rolls all of them on each interval and writes a JSON snapshot of them to a dated file.
 * HEAP_MEMORY_USED and CPU_USAGE use IntervalMonitor and take sampled values through setValue; the
 * other types count starts and ends.
 */
package com.zensario.base.tool.monitor;

import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.util.SimpleDate;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

class OnMonitorHandler extends MonitorHandler {

    private Map<MonitorType, Monitor> monitors = new HashMap<>();

    /**
     * A missing or unreadable file for today leaves prevJson null, so every monitor starts with
     * zeros.
     */
    OnMonitorHandler() {
        JsonObject prevJson = null;
        try {
            File prevFile = Monitors.getMonitorFile(SimpleDate.today().formatCompact());
            if (prevFile.exists()) {
                prevJson = (JsonObject) new JsonParser(FileUtils.readFileToString(prevFile, StandardCharsets.UTF_8)).parse();
            }
        } catch (Throwable t) {
            // ignore
        }

        Calendar cal = new GregorianCalendar();
        // One row per elapsed five-minute window of the day: at 13:47 this is 13*12 + 47/5 = 165.
        int rowsPerColumn = cal.get(Calendar.HOUR_OF_DAY) * 12 + cal.get(Calendar.MINUTE) / 5;

        for (MonitorType type : MonitorType.values()) {
            Monitor monitor;
            if (type == MonitorType.HEAP_MEMORY_USED || type == MonitorType.CPU_USAGE) {
                monitor = new IntervalMonitor(rowsPerColumn, prevJson != null ? prevJson.getObject(type.toString()) : null);
            } else {
                monitor = new Monitor(rowsPerColumn, prevJson != null ? prevJson.getObject(type.toString()) : null);
            }
            monitors.put(type, monitor);
        }
    }

    @Override
    final void increment(MonitorType type) {
        try {
            monitors.get(type).recordStart();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    final void decrement(MonitorType type) {
        try {
            monitors.get(type).recordEnd();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only HEAP_MEMORY_USED and CPU_USAGE accept values; any other type fails with
     * ClassCastException.
     */
    @Override
    final void setValue(MonitorType type, int value) {
        ((IntervalMonitor) monitors.get(type)).setInterval(value);
    }

    @Override
    final void collectInterval() {
        // Monitors are rolled in parallel; each one has its own series map.
        monitors.values().parallelStream().forEach(monitor -> monitor.rollWindow());
    }

    @Override
    final void saveInterval(int relativeDays) {
        File file = Monitors.getMonitorFile(SimpleDate.today().minusDays(relativeDays).formatCompact());
        try {
            // A failed write is only printed, and then all monitors are reset whether or not the
            // write succeeded.
            FileUtils.write(file, snapshot().toJson(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        monitors.values().parallelStream().forEach(monitor -> monitor.reset());
    }

    @Override
    final JsonNode snapshot() {
        JsonObject json = new JsonObject();
        monitors.forEach((type, monitor) -> {
            json.put(type.toString(), monitor.toJson());
        });
        return json;
    }
}
