/*
 * Listener contract: one model per event, plus trigger and reset signals.
 */
package com.zensario.base.tool.event;

import com.zensario.model.Model;

public interface EventCallback {

    void onEvent(Model item);

    void onTrigger();

    void onReset();
}
