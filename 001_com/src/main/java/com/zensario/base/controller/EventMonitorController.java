/*
 * Admin monitor for the events pending in EventDispatcher. load renders the page shell and an
 * empty list container for the EventMonitor script, refresh returns the pending events as a table,
 * execute runs EventFlushTask once and clear discards the pending events.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.event.EventFlushTask;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventEntry;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UITable;

@Route(path = "/event_monitor")
public class EventMonitorController extends RequestController {

	@Override
	@AccessControl2(roles = {Role.ADMIN})
	public void load() {
		write(new UIApplicationHeader("label.event", "clear_all").configureBody((header) -> {
			header.addLinkPlain("execute");
			header.addLinkPlain("refresh");
		}));

		write((block) -> {
			block.openTag("div", "id", "event_monitor_list").openTag("/div");
		});
		write(new UIScript("new EventMonitor();"));
	}

	@AccessControl2(roles = {Role.ADMIN})
	public void execute() {
		// Runs the flush task once, synchronously, inside this request.
		new EventFlushTask().run();
	}

	@AccessControl2(roles = {Role.ADMIN})
	public void refresh() {
		write(new UITable("event_table").configure((table) -> {
			table.addColumn("label.event");
			table.addColumn("label.type");
			table.addColumn("label.description");

			// Each row is keyed by the item id and shows the event, its type, and the item's id
			// followed by its class name in parentheses, formatted as code.
			for (EventEntry event : EventDispatcher.snapshotPending()) {
				table.addRow((row) -> {
					row.addId(event.getItemId());
					row.addCell(event.toString());
					row.addEnum(event.getType());
					row.addCell(String.format("%s(%s)", event.getItem().getId(), event.getItem().getClass().getName()), UI.CODE);
				});
			}
		}));
	}

	@AccessControl2(roles = {Role.ADMIN})
	public void clear() {
		EventDispatcher.clearPending();
	}

}
