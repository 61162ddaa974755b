/*
 * Counts events that start and end and rolls the counts into time series on each interval: one
 * series of totals and one of the highest number running at once. Series live in valuesByType
 * keyed by ValueType; subclasses swap them by overriding reset and rollWindow. Callers pair
 * recordStart with recordEnd, call rollWindow on each interval and call toJson to store the series
 * under each type's name.
 */
package com.zensario.base.tool.monitor;

import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class Monitor {

    private AtomicInteger activeCount = new AtomicInteger();
    private AtomicInteger activeMax = new AtomicInteger();
    private AtomicInteger totalCount = new AtomicInteger();
    private Map<ValueType, Value> valuesByType = new HashMap<>();

    Monitor(final int rowsPerColumn, final JsonObject prevJson) {
        // Runs the overridable reset first, so a subclass's series exist before they are filled;
        // each series then gets rowsPerColumn zeros, or the first rowsPerColumn stored numbers
        // when prevJson holds an array of exactly 288 items under the type's name.
        reset();

        valuesByType.forEach((type, value) -> {
            JsonArray array = prevJson != null ? prevJson.getArray(type.toString()) : null;

            if (array == null) {
                for (int i = 0; i < rowsPerColumn; i++) {
                    value.add(0);
                }
            } else {
                List<JsonNode> items = array.getItems();
                if (items.size() == 288) {
                    for (int i = 0; i < rowsPerColumn; i++) {
                        value.add(Integer.parseInt(items.get(i).toString()));
                    }
                } else {
                    for (int i = 0; i < rowsPerColumn; i++) {
                        value.add(0);
                    }
                }
            }
        });
    }

    final void recordStart() {
        int count = activeCount.incrementAndGet();
        // Raises the maximum only when the new count exceeds it: two starts and then one end leave
        // count 1 and maximum 2.
        activeMax.updateAndGet(prevMax -> count > prevMax ? count : prevMax);
        totalCount.incrementAndGet();
    }

    final void recordEnd() {
        activeCount.decrementAndGet();
    }

    void rollWindow() {
        Value total5mins = getValue(ValueType.TOTAL_5MIN);
        Value activeMax5mins = getValue(ValueType.ACTIVE_MAX_5MIN);

        // getAndSet reads and resets in one step, so events recorded during the roll go into
        // the next window. activeCount is not cleared, so events still running carry over, and
        // the next window's maximum starts from them.
        activeMax5mins.add(activeMax.getAndSet(activeCount.get()));
        total5mins.add(totalCount.getAndSet(0));
    }

    void reset() {
        clearValues();
        putValue(ValueType.TOTAL_5MIN);
        putValue(ValueType.ACTIVE_MAX_5MIN);
    }

    final Value getValue(final ValueType type) {
        return valuesByType.get(type);
    }

    final void clearValues() {
        valuesByType.clear();
    }

    final void putValue(final ValueType type) {
        valuesByType.put(type, new Value());
    }

    final JsonObject toJson() {
        JsonObject json = new JsonObject();
        valuesByType.forEach((type, value) -> {
            json.put(type.toString(), value.toJson());
        });
        return json;
    }
}
