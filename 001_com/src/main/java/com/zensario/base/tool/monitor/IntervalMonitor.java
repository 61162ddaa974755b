/*
 * Monitor for sampled readings: setInterval stores the latest value and each rollWindow appends it
 * to the single INTERVAL_5MIN series.
 */
package com.zensario.base.tool.monitor;

import com.zensario.json.JsonObject;

class IntervalMonitor extends Monitor {

    private int interval;

    IntervalMonitor(final int rowsPerColumn, final JsonObject prevJson) {
        super(rowsPerColumn, prevJson);
    }

    final void setInterval(final int interval) {
        this.interval = interval;
    }

    @Override
    final void rollWindow() {
        Value interval5mins = getValue(ValueType.INTERVAL_5MIN);
        interval5mins.add(this.interval);
    }

    /**
     * Also runs from the Monitor constructor, before this class's fields are set.
     */
    @Override
    final void reset() {
        clearValues();
        putValue(ValueType.INTERVAL_5MIN);
    }
}
