/*
 * Measures request times by inserting a RequestTimingFilter in front of FrontFilter's handler. The
 * filter is held in the static monitor field shared by all requests. The start method wraps the
 * current handler as the filter's delegate and installs the filter. The stop method puts that
 * delegate back. The recorded timings stay in the filter across stop and start until clear empties
 * them. The load method draws the full page, and refresh and clear redraw only the table as a
 * fragment.
 */
package com.zensario.analytics.controller;

import com.zensario.base.FrontFilter;
import com.zensario.base.RequestTimingFilter;
import com.zensario.base.RequestTiming;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UITable;

@Route(path = "/performance_monitor")
public class PerformanceMonitorController extends RequestController {
    /**
     * The filter is created on the first start and kept afterwards. Because of this, stop does not
     * lose the timings, and clear and refresh do nothing before the first start.
     */
    private static RequestTimingFilter monitor;

    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load() {
        // The header shows "started" only while the filter is the front handler.
        write(new UIApplicationHeader("Performance Monitor", isMonitoring() ? "started" : null).configure(header -> {
            header.addLinkPlain("refresh");
            header.addLinkPlain("clear");
            header.addLinkPlain("start");
            header.addLinkPlain("stop");
        }));
        renderTable();
        write(new UIScript("new PerformanceMonitor();"));
    }

    @AccessControl2(roles = Role.ADMIN)
    public void start() {
        if (monitor == null) {
            monitor = new RequestTimingFilter();
        }
        // Installing only when not already monitoring keeps the filter from wrapping itself as its
        // own delegate on a second start.
        if (!isMonitoring()) {
            monitor.setDelegate(FrontFilter.getHandler());
            FrontFilter.setHandler(monitor);
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    public void stop() {
        if (monitor == null) {
            return;
        }
        if (isMonitoring()) {
            // This restores the handler that was in front when start installed the filter.
            FrontFilter.setHandler(monitor.getDelegate());
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    public void clear() {
        if (monitor == null) {
            return;
        }
        monitor.clearTimings();
        refresh();
    }

    @AccessControl2(roles = Role.ADMIN)
    public void refresh() {
        if (monitor == null) {
            return;
        }
        // Uses UI.FRAGMENT so that only the table markup is written, without the page header or
        // script.
        renderTable(UI.FRAGMENT);
    }

    private void renderTable(UI... uis) {
        write(new UITable("performance_monitor_table", uis).configure(table -> {
            table.addColumn("label.path");
            table.addColumn("label.time");
            if (monitor != null) {
                for (RequestTiming timing : monitor.getTimings()) {
                    table.addRow(row -> {
                        row.addCell(timing.path);
                        // Milliseconds are turned into seconds with three decimals and digit
                        // grouping. For example, 1534 ms becomes "1.534" in the default locale's
                        // format.
                        row.addCell(String.format("%,.3f", timing.elapsedMillis / 1000f));
                    });
                }
            }
        }));
    }

    // true while the timing filter is installed as the front handler
    private static boolean isMonitoring() {
        // The check is by type, not identity, so any RequestTimingFilter at the front counts as
        // monitoring once the static monitor exists.
        if (monitor == null || !(FrontFilter.getHandler() instanceof RequestTimingFilter)) {
            return false;
        }
        return true;
    }
}
