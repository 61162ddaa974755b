/*
 * Sorts a batch of model events into per-record groups and fires them in phases: every group's
 * creates, then every group's updates, then every group's deletes. Between updates and deletes it
 * makes an EventHub call that differs between the two entry points.
 */
package com.zensario.base.tool.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EventDispatcher {
    /**
     * The events grouped by associated model ID.
     *
     */
    private Map<String, EventGroup> groupsById;

    EventDispatcher(List<ModelEvent> modelEvents) {
        // Insertion order keeps groups in the order each model ID first appears, so every phase
        // visits records in the same order.
        groupsById = new LinkedHashMap<>();

        groupEvents(modelEvents);
    }

    /**
     * Group events by their associated record ID.
     *
     */
    private void groupEvents(List<ModelEvent> modelEvents) {
        for (ModelEvent modelEvent : modelEvents){
            EventGroup group = groupsById.get(modelEvent.getModelId());
            if(group  == null){
                group = new EventGroup();
                groupsById.put(modelEvent.getModelId(), group);
            }
            group.add(modelEvent);
        }
    }

    /**
     * Updates of any record fire only after the creates of all records have fired.
     */
    final void dispatchAll() {
        dispatchCreates();
        dispatchUpdates();
        EventHub.startHandlers();
        dispatchDeletes();
    }

    final void dispatchAllWithUpdateHook() {
        dispatchCreates();
        dispatchUpdates();
        EventHub.stopHandlers();
        dispatchDeletes();
    }

    private void dispatchCreates() {
        for (EventGroup group : groupsById.values()) {
            group.fireCreated();
        }
    }

    private void dispatchUpdates() {
        for (EventGroup group : groupsById.values()) {
            group.fireUpdated();
        }
    }

    private void dispatchDeletes() {
        for (EventGroup group : groupsById.values()) {
            group.fireDeleted();
        }
    }
}
