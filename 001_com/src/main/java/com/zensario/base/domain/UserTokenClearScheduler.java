/*
 * A logged task that passes ModelDao.deleteOlderThan the UPDATE_TIME column and the retention days
 * converted at 86400000 ms per day. For example, 30 days give 2,592,000,000 ms, computed in long
 * arithmetic.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.model.ModelDao;

public class UserTokenClearScheduler extends LoggingTask {

    @Override
    protected final void execute() {
        logger.info("UserToken clear is started");

        // Retention period is configured in days
        ModelDao.deleteOlderThan(UserToken.class, "UPDATE_TIME",
                86400000L * SystemSettings.userTokenRetentionPeriod.getInteger().intValue());

        logger.info("UserToken clear is ended");
    }

}
