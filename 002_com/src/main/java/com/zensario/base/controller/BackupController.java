/*
 * Lists base and daily backup files in an HTML table for admins and lets them start either backup
 * on demand. Every action ends the same way. It rebuilds the table from the files returned by
 * BaseBackup.initialize() and DailyBackup.initialize(), stores it as the backup_list request
 * attribute and forwards to the backup JSP. A manual run is therefore followed at once by a
 * freshly read list.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.backup.BaseBackup;
import com.zensario.base.tool.backup.DailyBackup;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.util.AppEnvironment;

import java.util.Collections;
import java.util.logging.Logger;

@Route(path = "/backup")
public class BackupController extends BaseController {

    private Logger logger = Logger.getLogger(BackupController.class.getName());

    @Override
    @Secured(roles = Role.ADMIN)
    public void load() {
        request.setAttribute("backup_list", buildBackupTable());
        forward("/base/backup.jsp");
    }

    /**
     * Builds a fresh table on each call, so it reflects the backup files as they are at that
     * moment.
     */
    private TableRenderer buildBackupTable() {
        TableRenderer renderer = new TableRenderer(false);

        // Five columns, whose order must match the cells that addBackupRows adds to each row. The
        // path column has no fixed width.
        renderer.writeHeaders(new TableColumn[] {
                new TableColumn("label.type", "150px"),
                new TableColumn("label.name", "150px"),
                new TableColumn("label.create_time", "200px"),
                new TableColumn("label.path", null),
                new TableColumn("label.size", "150px") });

        // Base backups are listed above daily ones. Within each group, rows follow the natural
        // order of the list elements.
        addBackupRows(renderer, "label.base_backup", BaseBackup.initialize());
        addBackupRows(renderer, "label.daily_backup", DailyBackup.initialize());

        return renderer;
    }

    private static void addBackupRows(TableRenderer renderer, String key, java.util.List backupList)
    {
        // Sorts the given list in place by natural order, so every element must be Comparable, as
        // File is.
        Collections.sort(backupList);

        java.util.Iterator iterator = backupList.iterator();
        java.io.File file;

        while (iterator.hasNext()) {
            file = (java.io.File) iterator.next();

            // The first cell is the translated group label, for example the text for
            // label.base_backup. It starts the row.
            renderer.addCellOpeningRow(I18n.getText(key), true);
            renderer.addCell(file.getName());
            renderer.addCell(AppEnvironment.formatDateTime(file.lastModified()));
            renderer.addCell(AppEnvironment.canonicalPath(file.getPath()));
            // Size is whole kilobytes by integer division. A 1500-byte file shows as 1 KB, and
            // anything under 1024 bytes shows as 0 KB.
            renderer.addStyledCell(AppEnvironment.formatGroupedNumber(file.length() / 1024) + " KB", "number");
        }
    }

    @Secured(roles = Role.ADMIN)
    public void baseBackup()
    {
        // The backup runs to completion before the log line and the table rebuild, so the list
        // shown afterwards includes any file that execute produced.
        new BaseBackup().execute();

        logger.info(new StringBuilder("base_backup_executed_by_").append(getUser().getUserid()).toString());

        request.setAttribute("backup_list", buildBackupTable());
        forward("/base/backup.jsp");
    }

    @Secured(roles = Role.ADMIN)
    public void dailyBackup()
    {
        // Same sequence as baseBackup, but for the daily backup set.
        new DailyBackup().execute();

        logger.info(new StringBuilder("daily_backup_executed_by_").append(getUser().getUserid()).toString());

        request.setAttribute("backup_list", buildBackupTable());
        forward("/base/backup.jsp");
    }

}
