/*
 * Loads, once at construction, the type of each state-NONE event for one target, so callers can
 * look up a type by its exact event time without further queries.
 */
package com.zensario.base.tool.event;

import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.util.HashMap;
import java.util.Map;

/**
 * Event types of a target's events in state NONE, keyed by event time in milliseconds.
 *
 */
public final class EventTypeIndex {

    private Map<Long, EventType> typesByTime = new HashMap<>();

    public EventTypeIndex(Model model) {
        this(model.getId());
    }

    public EventTypeIndex(String targetId) {
        ModelDao.forEachModel(Event.class, condition -> {
            condition.addEqual("TARGET_ID", targetId);
            condition.addEqual("STATE", EventState.NONE);
        }, event -> {
            // Two events at the same millisecond keep only the type read last.
            typesByTime.put(event.getEventTimeInMillis(), event.getType());
        });
    }

    public final EventType getTypeAt(long eventTime) {
        // Returns null when no event has exactly this time.
        return typesByTime.get(eventTime);
    }
}
