package com.zensario.base.tool.monitor;

import com.zensario.json.JsonNode;

/**
 * The handler while monitoring is off: nothing is recorded and the snapshot is empty.
 */
class OffMonitorHandler extends MonitorHandler {

    @Override
    final void increment(MonitorType type) {
    }

    @Override
    final void decrement(MonitorType type) {
    }

    @Override
    final void setValue(MonitorType type, int value) {
    }

    @Override
    final void collectInterval() {
    }

    @Override
    final void saveInterval(int relativeDays) {
    }

    @Override
    final JsonNode snapshot() {
        return Monitors.createEmptySnapshot();
    }
}
