/*
 * Base for tasks that report a progress rate from 0 to 100 and collect error reports. Subclasses
 * raise the rate with setRate, addRate or addProgress, which keep it at or below 99, and only
 * runTracked or complete set 100.
 */
package com.zensario.book.domain;

import com.zensario.system.domain.DatabaseSystem;
import com.zensario.theme.numbering.ErrorReport;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 带进度统计的任务
 * 
 */
public class ProgressTask implements BookValidator2 {

	private Logger logger = Logger.getLogger(DatabaseSystem.class.getName());
	private List<ErrorReport> errors = new ArrayList<>();
	private int rate;

	@Override
	public void validate() {
		
	}

	/**
	 * 运行任务，如果有异常，则录入错误信息到错误列表。
	 * 
	 * @param runnable
	 *            可运行任务
	 */
	protected final void runTracked(Runnable runnable) {
		try {
			runnable.run();
		} catch (Throwable e) {
			// The error is recorded and logged, then rethrown; the finally block still sets the
			// rate to 100 on failure.
			recordError(e);
			throw e;
		} finally {
			rate = 100;
		}
	}

	@Override
	public int getRate() {
		return rate;
	}

	@Override
	public final boolean isValid() {
		return !errors.isEmpty();
	}

	public final void addError(ErrorReport report) {
		errors.add(report);
	}

	@Override
	public List<ErrorReport> getErrors() {
		// Returns a copy, so callers cannot change the stored list.
		return new ArrayList<>(errors);
	}

	/**
	 * 设置进度，不能超过 99%。
	 * 
	 * @param rate
	 *            进度
	 */
	protected final void setRate(int rate) {
		// The rate is capped at 99 with no lower bound, so negative values pass through.
		this.rate = Math.min(99, rate);
	}

	/**
	 * 增加进度
	 * 
	 * @param rate
	 *            进度
	 */
	protected final void addRate(int rate) {
		setRate(getRate() + rate);
	}

	/**
	 * 增加进度
	 * 
	 * @param rate
	 *            进度
	 */
	protected final void addProgress(float rate) {
		// The fraction is dropped: 2.7 adds 2.
		addRate((int) rate);
	}

	/**
	 * 标记为已完成
	 */
	protected final void complete() {
		this.rate = 100;
	}

	/**
	 * 记录错误
	 * 
	 * @param throwable
	 *            异常
	 */
	protected final void recordError(Throwable throwable) {
		addError(new ErrorReport(throwable));
		logger.log(Level.SEVERE, throwable.getMessage(), throwable);
	}
}
