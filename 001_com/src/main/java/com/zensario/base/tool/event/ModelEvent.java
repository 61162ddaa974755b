/*
 * Pairs a changed model with an event type and routes it to the handler registered for that type.
 */
package com.zensario.base.tool.event;

import com.zensario.model.Model;

public final class ModelEvent {
    private Model model;
    private EventType type;

    public ModelEvent(Model model, EventType type) {
        this.model = model;
        this.type = type;
    }

    public final void dispatch() {
        // When no handler is registered for the type, dispatch does nothing.
        EventHandler handler = EventHub.getHandler(type);
        if (handler != null) {
            handler.handle(model);
        }
    }

    public final Model getModel() {
        return model;
    }

    public final EventType getType() {
        return type;
    }

    public final String getModelId() {
        return model.getId();
    }

    /**
     * These three checks let EventGroup pick events for its create, update and delete phases.
     */
    public final boolean isCreateEvent() {
        return type.isCreate();
    }

    public final boolean isUpdateEvent() {
        return type.isUpdate();
    }

    public final boolean isDeleteEvent() {
        return type.isDelete();
    }
}
