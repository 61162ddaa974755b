package com.zensario.base.tool.scheduler;

import com.zensario.util.AppUtils;

import java.util.logging.Logger;

/**
 * Base class for any task of scheduler. Use this task only when
 * there is a need to log error message.
 * 
 */
public abstract class LoggingTask implements Runnable {

	protected Logger logger = Logger.getLogger(LoggingTask.class.getName());

	@Override
	public void run() {
		try {
			// Do the job
			execute();
		} catch (Throwable t) {
			// Catches any error and logs message into the logger
			logger.severe(AppUtils.stackTraceToString(t));
		}
	}

	protected abstract void execute();
}
