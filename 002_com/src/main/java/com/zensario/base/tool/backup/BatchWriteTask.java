/*
 * A job run on the restorer's executor that writes one batch of statements through DbHelper and
 * then decrements the owner's pendingBatches so the reader may submit more.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.scheduler.LoggingTask;

import java.util.List;

final class BatchWriteTask extends LoggingTask {

    private List rows;
    private BackupRestorer2 owner;

    BatchWriteTask(BackupRestorer2 owner, List rows) {
        this.owner = owner;
        this.rows = rows;
    }

    @Override
    public final void execute() {
        DbHelper.executeStatements(rows);
        owner.pendingBatches.decrementAndGet();
    }

}
