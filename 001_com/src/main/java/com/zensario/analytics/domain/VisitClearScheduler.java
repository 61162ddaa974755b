/*
 * Scheduled task that deletes stored visits older than the configured retention period, and does
 * nothing while that setting is disabled.
 */
package com.zensario.analytics.domain;

import static com.zensario.base.domain.SystemSettings.visitRetentionPeriod;

import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.model.ModelDao;

public class VisitClearScheduler extends LoggingTask {

    @Override
    protected final void execute() {
        if (!visitRetentionPeriod.isEnabled()) {
            return;
        }
        int period = visitRetentionPeriod.getInteger();
        logger.info("Vist clear is started(Retention Period=" + period + ")");
        // A zero or negative period only logs. The long literal keeps the product out of int
        // range: 30 days gives 2,592,000,000 ms, which is above the int maximum.
        if (period > 0) {
            // retention period is given in days
            ModelDao.deleteOlderThan(Visit.class, "CREATE_TIME", 86400000L * period);
        }
        logger.info("Vist clear is ended");
    }
    
}
