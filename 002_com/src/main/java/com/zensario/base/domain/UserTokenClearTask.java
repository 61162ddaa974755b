/*
 * Logging task that deletes UserToken rows by their UPDATE_TIME age. The limit is
 * 1000L*60*60*24*30 = 2,592,000,000 ms, computed as a long because it exceeds the int maximum of
 * 2,147,483,647.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.model.ModelDao;

public final class UserTokenClearTask extends LoggingTask {

    @Override
    protected final void execute() {
        logger.info("UserToken clear is started");
        // tokens not updated for 30 days are removed
        ModelDao.deleteOlderThan(UserToken.class, "UPDATE_TIME", 1000L * 60 * 60 * (24 * 30));
        logger.info("UserToken clear is ended");
    }

}
