/*
 * MailClearTask is a scheduled task that deletes stored mails by age and logs its start and end.
 */
package com.zensario.base.tool.mail;

import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.model.ModelDao;

/**
 * Deletes mails whose UPDATE_TIME is older than 30 days.
 */

public final class MailClearTask extends LoggingTask {
    @Override
    protected final void execute() {
        logger.info("Mail clear is started");
        // 1000 × 60 × 60 × 24 × 30 = 2,592,000,000 ms, which is 30 days; the L suffix keeps the
        // product from overflowing int.
        long PERIOD = 1000L * 60 * 60 * 24 * 30;
        ModelDao.deleteOlderThan(Mail.class, "UPDATE_TIME", PERIOD);
        logger.info("Mail clear is ended");
    }
}
