package com.zensario.base.tool.event;

import com.zensario.model.VersionedModel;

/**
 * Listener registered per event type; onEvent receives the changed model.
 */
public interface EventCallback {

    void onEvent(VersionedModel item);

    void onTrigger();

    void onReset();
}
