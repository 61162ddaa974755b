package com.zensario.base.tool.schedule;

import com.zensario.util.AppUtils;

import java.util.logging.Logger;

/**
 * Abstract {@link java.lang.Runnable} that logs exceptions instead of letting them reach the thread.
 */
public abstract class SafeTask implements Runnable {

    protected Logger logger = Logger.getLogger(SafeTask.class.getName());

    protected abstract void doRun();

    /**
     * Catching Throwable matters because a scheduled executor cancels a task's later runs once one
     * run throws.
     */
    @Override
    public void run() {
        try {
            this.doRun();
        } catch (Throwable e) {
            logger.severe(AppUtils.stackTraceToString(e));
        }
    }

}
