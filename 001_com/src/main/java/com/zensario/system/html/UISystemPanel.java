/*
 * Builds a system statistics page entirely in the constructor: a header with a refresh link, basic
 * server facts, the usage of the data and backup directories, and, for Oracle, SQL Server and
 * Derby, database table and index sizes. Each section is a child component added in this order.
 * render only emits the children, so every measurement is taken once, when the panel is
 * constructed. The data directory rows share an AtomicLong that addRowWithTotal increments as each
 * row is added, and the sum row is written after all of them.
 */
package com.zensario.system.html;

import com.zensario.BuildInfo;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.DatabaseType;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UITable;
import com.zensario.system.domain.DerbySizeSource;
import com.zensario.system.domain.OracleTableSizeQuery;
import com.zensario.system.domain.SizeSource;
import com.zensario.system.domain.SqlServerTableSizeQuery;
import com.zensario.system.domain.TableSizeInfo;
import com.zensario.util.AppUtils;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;

public class UISystemPanel extends UIComponent<UISystemPanel> {
    public UISystemPanel() {
        // The refresh link path ends in a random hex token, so each page build links to a
        // different URL.
        this.addComponent(new UIApplicationHeader("label.system_statistics", "dvr").configure(header -> {
            header.addLinkTo(
                "refresh",
                new StringBuilder("/system/statistics/").append(AppUtils.randomHexToken()).toString()
            );
        }));
        addComponent(new UIFieldset("label.basics").configure(fieldset -> {
            fieldset.addPlainField(
                "server_startup_time",
                AppUtils.formatDateTime(ManagementFactory.getRuntimeMXBean().getStartTime())
            );
            fieldset.addPlainField("server_id", AppRegistry.getToken(), UI.CODE);
            fieldset.addPlainField("build_time", BuildInfo.getBuildTime());
        }));
        addComponent(new UIFieldset("label.data_directory_usage").configure(fieldset -> {
            File directory = SystemSettings.dbDir.getDirectory();
            // DirectoryUsage rethrows I/O failures as RuntimeException, so an unreadable data
            // directory makes the whole panel construction fail.
            DirectoryUsage usage = new DirectoryUsage(directory);
            fieldset.addContent(html -> {
                html.openTag("div").localizedFormat("label.directory_usage",
                    I18n.translateCurrent("label.data_directory"),
                    usage.canonicalPath,
                    String.format("%.2f%%", usage.usagePercent)
                ).openTag("/div");
            });
            fieldset.addComponent(new UIUsageChart(usage.usagePercent));
            fieldset.addComponent(new UITable("data_directories").configure(table -> {
                table.addColumn("label.directory");
                table.addColumn("label.size", 100);
                // A mutable accumulator is needed because a local long could not be reassigned
                // inside this lambda.
                AtomicLong totalSize = new AtomicLong();
                // Each top-level entry of the data directory is offered as a row, but
                // addDirectoryRow drops anything that is not an existing directory, so plain files
                // are neither listed nor counted.
                for(File file: directory.listFiles()) {
                    addDirectoryRow(table, file, totalSize);
                }
                // The logs and tomcat/temp directories under the application home are listed and
                // added to the same total as the data directory entries, if they exist.
                addDirectoryRow(table, new File(AppUtils.getAppHome()+"/logs"), totalSize);
                addDirectoryRow(table, new File(AppUtils.getAppHome()+"/tomcat/temp"), totalSize);
                // The sum row goes through addRow, which passes a null total, so the sum is not
                // added to itself. For example, directories of 120 MB and 30 MB give a sum row of
                // 150 MB.
                addRow(table, "data_directory_sum", "", totalSize.get());
            }));
        }));
        addComponent(new UIFieldset("label.backup_directory_usage").configure(fieldset -> {
            File directory = SystemSettings.backupDir.getDirectory();
            DirectoryUsage usage = new DirectoryUsage(directory);
            fieldset.addContent(html -> {
                html.openTag("div").localizedFormat("label.directory_usage",
                    I18n.translateCurrent("label.backup_directory"),
                    usage.canonicalPath,
                    String.format("%.2f%%", usage.usagePercent)
                ).openTag("/div");
            });
            fieldset.addComponent(new UIUsageChart(usage.usagePercent));
            fieldset.addComponent(new UITable("backup_directories").configure(table -> {
                table.addColumn("label.directory");
                table.addColumn("label.size", 100);
                String backupDirectoryName = directory.getName();
                // The backup directory is shown as a single row for its whole size, with no
                // running total.
                addRowWithTotal(table, backupDirectoryName, backupDirectoryName,
                    FileUtils.sizeOfDirectory(directory), null);
            }));
        }));
        // This is null for any database type other than Oracle, SQL Server or Derby, and then the
        // whole database section is left out.
        TableSizeInfo databaseUsage = getDatabaseUsage();
        if (databaseUsage != null) {
            addComponent(new UIFieldset("label.database_usage").configure(fieldset -> {
                fieldset.addComponent(new UITable("database_usage").configure(table -> {
                    table.addColumn("label.type");
                    table.addColumn("label.size", 100);
                    addRow(table, "TABLE", "TABLE", databaseUsage.getTableSize());
                    // With a zero index size only the TABLE row appears, and no INDEX or sum row
                    // is shown.
                    if (databaseUsage.getIndexSize() > 0) {
                        addRow(table,"INDEX","INDEX", databaseUsage.getIndexSize());
                        addRow(table,
                            "database_sum", "",
                            databaseUsage.getTotalSize());
                    }
                }));
            }));
        }
    }

    /**
     * Skips paths that are missing or are not directories. This keeps absent log or temp
     * directories from adding rows or size.
     */
    private void addDirectoryRow(UITable table, File file, AtomicLong total) {
        if (file.exists() && file.isDirectory()) {
            String name = file.getName();
            addRowWithTotal(table, name, name, FileUtils.sizeOfDirectory(file), total);
        }
    }

    private void addRow(UITable table, String id, String label, long size) {
        addRowWithTotal(table, id, label, size, null);
    }

    /**
     * When total is non-null it is increased by size before the row is added. Sizes are shown
     * through formatMegabytes in a numeric cell, and id becomes the row id.
     */
    private static void addRowWithTotal(UITable table, String id, String label, long size, AtomicLong total) {
        if (total != null) {
            total.addAndGet(size);
        }
        table.addRow(row -> {
            row.setId(id);
            row.addCell(label);
            row.addCell(AppUtils.formatMegabytes(size), UI.NUMBER);
        });
    }

    /**
     * Picks a size query for the detected database type and returns its measurement, or null when
     * no query exists for that type.
     */
    private TableSizeInfo getDatabaseUsage() {
        SizeSource sizeSource = null;
        DatabaseType type = DbHelper.getDatabaseType();
        if (type == DatabaseType.ORACLE) {
            sizeSource = new OracleTableSizeQuery();
        }
        else if (type == DatabaseType.MS_SQL) {
            sizeSource = new SqlServerTableSizeQuery();
        }
        else if (type == DatabaseType.DERBY) {
            sizeSource = new DerbySizeSource();
        }
        if (sizeSource == null) {
            return null;
        }
        return sizeSource.measure();
    }

    /**
     * Output consists only of the children added in the constructor.
     */
    @Override
    public final void render(HtmlBuilder html) {
        renderChildren(html);
    }
}
