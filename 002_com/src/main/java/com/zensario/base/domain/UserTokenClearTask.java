package com.zensario.base.domain;

import com.zensario.base.tool.schedule.SafeTask;
import com.zensario.model.EntityDao;

public final class UserTokenClearTask extends SafeTask {

    @Override
    protected final void doRun() {
        logger.info("UserToken clear is started");
        // tokens not updated for 30 days are removed
        EntityDao.deleteOlderThan(UserToken.class, "UPDATE_TIME", 1000L * 60 * 60 * (24 * 30));
        logger.info("UserToken clear is ended");
    }

}
