/*
 * Admin view of the event dispatcher. Every action ends by forwarding to the events JSP; clear
 * first drops pending events, and refresh just reloads the page.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.event.EventDispatcher;

@Route(path = "/event_monitor")
public class EventMonitorController extends BaseController {

    @Override
    @Secured(roles = Role.ADMIN)
    public void load() {
        forward("/server/events.jsp");
    }

    @Secured(roles = Role.ADMIN)
    public void refresh() {
        load();
    }

    @Secured(roles = Role.ADMIN)
    public void clear() {
        EventDispatcher.clearPending();
        load();
    }

}
