package com.zensario.base.tool.history;

/**
 * Edited time in epoch milliseconds, compared against AppUtils.currentTimestamp() and passed
 * to Date.
 */
public interface Timestamped {
	public abstract long getEditedTimeInMills();
}
