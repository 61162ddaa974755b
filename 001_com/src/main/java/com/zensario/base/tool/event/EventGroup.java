/*
 * Holds the events of one record in arrival order and lets the dispatcher fire them one kind at a
 * time.
 */
package com.zensario.base.tool.event;

import java.util.LinkedList;
import java.util.List;

/**
 * The events performed on a single record.
 *
 */
final class EventGroup {

    private List<ModelEvent> events;

    EventGroup() {
        events = new LinkedList<ModelEvent>();
    }

    final void add(ModelEvent modelEvent) {
        events.add(modelEvent);
    }

    /**
     * Each fire method scans the whole list and dispatches only events of its kind, keeping their
     * relative order; an empty group fires nothing.
     */
    final void fireCreated() {
        for (ModelEvent modelEvent : events) {
            if(modelEvent.isCreateEvent()) {
                modelEvent.dispatch();
            }
        }
    }

    final void fireUpdated() {
        for (ModelEvent modelEvent : events) {
            if(modelEvent.isUpdateEvent()) {
                modelEvent.dispatch();
            }
        }
    }

    final void fireDeleted() {
        for (ModelEvent modelEvent : events) {
            if(modelEvent.isDeleteEvent()) {
                modelEvent.dispatch();
            }
        }
    }
}
