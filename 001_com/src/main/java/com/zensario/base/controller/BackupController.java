/*
 * Admin page that lists base and daily backup files, with actions that run either backup and then
 * show the refreshed list. Each action stores the rendered table as request attribute backup_list
 * and forwards to the backup JSP.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.backup.BaseBackup;
import com.zensario.base.tool.backup.DailyBackup;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.util.AppUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

@Route(path = "/backup")
public class BackupController extends RequestController {

	private Logger logger = Logger.getLogger(BackupController.class.getName());

	@Override
	@AccessControl2(roles = {Role.ADMIN})
	public void load() {
		request.setAttribute("backup_list", createBackupTable());
		forward("/base/backup.jsp");
	}

	private TableRenderer createBackupTable() {
		TableRenderer table = new TableRenderer(false);
		table.renderHeader(
		        new TableColumn("label.type", "150px"),
		        new TableColumn("label.name", "150px"),
		        new TableColumn("label.create_time", "200px"),
		        new TableColumn("label.path", null),
		        new TableColumn("label.size", "150px")
		);
		// Base backups are listed before daily ones, and each group is sorted separately.
		addBackupRows(table, "label.base_backup", BaseBackup.initialize());
		addBackupRows(table, "label.daily_backup", DailyBackup.initialize());
		return table;
	}

	private static void addBackupRows(TableRenderer table, String type, List<File> files) {
		// Sorts the passed list in place by File's natural ordering, which compares pathnames.
		Collections.sort(files);
		for (File file : files) {
			table.addStyledRowCell(I18n.translateCurrent(type), null, true);
			table.addStyledRowCell(file.getName(), null, false);
			table.addStyledRowCell(AppUtils.formatDateTime(file.lastModified()), null, false);
			table.addStyledRowCell(AppUtils.canonicalPath(file.getPath()), null, false);
			// Size is shown in whole kilobytes by integer division, e.g. 1536 bytes shows as 1 KB
			// and anything under 1024 bytes as 0 KB.
			table.addStyledRowCell(AppUtils.formatNumber(file.length() / 1024) + " KB", "number", false);
		}
	}

	@AccessControl2(roles = {Role.ADMIN})
	public void baseBackup() {
		// The backup runs synchronously before the list is rebuilt, so the list in the response
		// reflects its result.
		new BaseBackup().execute();
		logger.info("base_backup_executed_by_" + getUser().getUserid());
		request.setAttribute("backup_list", createBackupTable());
		forward("/base/backup.jsp");
	}

	@AccessControl2(roles = {Role.ADMIN})
	public void dailyBackup() {
		new DailyBackup().execute();
		logger.info("daily_backup_executed_by_" + getUser().getUserid());
		request.setAttribute("backup_list", createBackupTable());
		forward("/base/backup.jsp");
	}

}
