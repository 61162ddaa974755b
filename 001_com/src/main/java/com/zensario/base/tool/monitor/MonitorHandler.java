package com.zensario.base.tool.monitor;

import com.zensario.json.JsonNode;

/**
 * What Monitors hands its calls to: OnMonitorHandler records them, OffMonitorHandler drops them.
 */
abstract class MonitorHandler {

    abstract void increment(MonitorType type);

    abstract void decrement(MonitorType type);

    abstract void setValue(MonitorType type, int value);

    abstract void collectInterval();

    abstract void saveInterval(int relativeDays);

    abstract JsonNode snapshot();
}
