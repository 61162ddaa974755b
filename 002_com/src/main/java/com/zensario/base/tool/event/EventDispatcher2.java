/*
 * Queues event entries in insertion order and, on each dispatch call, notifies the listener of
 * every entry of the matching kind; entries are never removed, so repeating a dispatch notifies
 * them again.
 */
package com.zensario.base.tool.event;

import java.util.LinkedList;
import java.util.List;

final class EventDispatcher2 {

    private List entries;

    EventDispatcher2() {
        super();
        this.entries = new LinkedList();
    }

    final void add(EventEntry entry) {
        entries.add(entry);
    }

    final void dispatchCreated() {
        for (Object o_e : entries) {
            EventEntry e;
            if ((e = (EventEntry) o_e).isCreate()) e.notifyListener();
        }
    }

    /**
     * Update here means neither create nor delete, so this also covers types such as ES_IMPORT.
     */
    final void dispatchUpdated() {
        for (Object o_e : entries) {
            EventEntry e;
            if ((e = (EventEntry) o_e).isUpdate()) e.notifyListener();
        }
    }

    final void dispatchDeleted() {
        for (Object o_e : entries) {
            EventEntry e;
            if ((e = (EventEntry) o_e).isDelete()) e.notifyListener();
        }
    }

}
