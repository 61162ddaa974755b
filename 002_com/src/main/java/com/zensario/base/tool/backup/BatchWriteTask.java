package com.zensario.base.tool.backup;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.schedule.SafeTask;

import java.util.List;

final class BatchWriteTask extends SafeTask {

    private List rows;
    private BackupRestorer2 owner;

    BatchWriteTask(BackupRestorer2 owner, List rows) {
        this.owner = owner;
        this.rows = rows;
    }

    @Override
    public final void doRun() {
        ConnectionManager.executeStatements(rows);
        owner.pendingBatches--;
    }

}
