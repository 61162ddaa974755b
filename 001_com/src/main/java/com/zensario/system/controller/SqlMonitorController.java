/*
 * Admin-only SQL monitor. load renders a page with an empty sql_monitor container and starts the
 * SqlMonitor script. get returns the current QueryLog as JSON, and clear empties it. All three
 * actions require the ADMIN role.
 */
package com.zensario.system.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.QueryLog;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIScript;

/**
 * SQL 监视器
 * /sql_monitor
 */
@Route(path = "/sql_monitor")
public class SqlMonitorController extends RequestController {

    /**
     * default
     */
    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load() {

        write(new UIApplicationHeader("SQL Monitor").configure(header -> {
            header.addLinkPlain("clear");
            header.addLinkPlain("refresh");
        }));

        write(new UIAny().withHtml(ui -> ui.openTag("div", "id", "sql_monitor").openTag("/div")));
        write(new UIScript("new SqlMonitor();"));
    }

    /**
     * /sql_monitor/get
     */
    @AccessControl2(roles = Role.ADMIN)
    public void get() {

        // The reply is whatever QueryLog holds at the moment of the request.
        writeJson(QueryLog.toJson());
    }

    /**
     * /sql_monitor/clear
     */
    @AccessControl2(roles = Role.ADMIN)
    public void clear() {

        QueryLog.clear();
    }
}
