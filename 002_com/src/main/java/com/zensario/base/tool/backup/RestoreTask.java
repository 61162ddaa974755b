/*
 * Inserts one batch of restored rows on the restorer's executor, then lowers the restorer's
 * pending count so that a waiting submitBatch can go on.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.tool.scheduler.LoggingTask;

import java.util.List;

final class RestoreTask extends LoggingTask
{
    private String sql;
    private String table;
    private List rows;
    private BackupRestorer restorer;

    RestoreTask(BackupRestorer r, String sql, String table, List rows)
    {
        restorer = r;
        this.sql = sql;
        this.table = table;
        this.rows = rows;
    }

    @Override
    public final void execute()
    {
        restorer.insertBatch(sql, table, rows);
        restorer.pendingTasks.decrementAndGet();
    }
}
