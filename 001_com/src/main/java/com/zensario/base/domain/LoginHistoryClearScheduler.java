/*
 * Scheduled task that deletes Login records whose CREATE_TIME is older than the configured
 * retention period in days.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.login.Login;
import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.model.ModelDao;

public class LoginHistoryClearScheduler extends LoggingTask {

	/**
	 * @see com.zensario.base.tool.scheduler.LoggingTask#execute()
	 */
	@Override
	final protected void execute() {
		if (!SystemSettings.loginHistoryRetentionPeriod.isSet()) return;
		int period = SystemSettings.loginHistoryRetentionPeriod.getInteger();
		logger.info("LoginHistory clear is started(Retention Period=" + period + ")");
		if (period > 0) {
			// 86400000 is one day in milliseconds as a long, so 30 days gives 2592000000 without
			// int overflow; zero or negative periods delete nothing.
			ModelDao.deleteOlderThan(Login.class, "CREATE_TIME", 86400000L * period);
		}
		logger.info("LoginHistory clear is ended");
	}
}
