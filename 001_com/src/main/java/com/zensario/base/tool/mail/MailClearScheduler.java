/*
 * Scheduled task that has ModelDao delete Mail records by their UPDATE_TIME column with a 30-day
 * age, logging start and end.
 */
package com.zensario.base.tool.mail;

import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.model.ModelDao;

public class MailClearScheduler extends LoggingTask {

    @Override
    protected final void execute() {
        logger.info("Mail clear is started");
        // 30 days in milliseconds
        ModelDao.deleteOlderThan(Mail.class, "UPDATE_TIME", 2592000000L);
        logger.info("Mail clear is ended");
    }
}
