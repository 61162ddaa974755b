package com.zensario.base.tool.scheduler;

import com.zensario.base.domain.DbPreferenceInfo;
import com.zensario.base.domain.PreferenceType;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

/**
 * One of the instances of scheduler is managed by the
 * Scheduler.
 * 
 */
public abstract class SchedulerInstance {

	/**
	 * Running task instance.
	 */
	private Runnable task;

	/**
	 * Keeps the scheduled future of the task.
	 */
	private Future<?> future;

	public final void setTask(Runnable task) {
		this.task = task;
	}

	public final Runnable getTask() {
		return this.task;
	}

	/**
	 * @return Key to manage schedule instance.
	 */
	public final String getKey() {
		return task.getClass().getCanonicalName();
	}

	public final void setFuture(ScheduledFuture<?> future) {
		this.future = future;
	}

	/**
	 * Start the task. The instance is managed by the scheduler
	 * instance. All the parameters must be same before
	 * calling this method.
	 * 
	 */
	public final void start() {
		// Cancel this instance which is already running
		cancel();

		// Schedule this instance with Scheduler
		Scheduler scheduler = Scheduler.getInstance();
		if (this instanceof FixtimeSchedulerInstance) {
			scheduler.scheduleFixtime((FixtimeSchedulerInstance)this);
		} else if (this instanceof IntervalSchedulerInstance) {
			scheduler.scheduleInterval((IntervalSchedulerInstance)this);
		}
	}

	/**
	 * Cancels the scheduler.
	 */
	public final void cancel() {
		if (future != null) {
			future.cancel(false);

			// Release the waiting thread pool since we're cancelling
			// this scheduler
			Scheduler.getInstance().releaseThread();
			future = null;
		}
	}

	/**
	 * Saves value to the database, which represents some
	 * state of the scheduler.
	 * 
	 * @param value
	 */
	protected final void saveValue(long value) {
		findPreference(getKey()).set(String.valueOf(value));
	}

	protected static DbPreferenceInfo findPreference(String key) {		
		Condition condition = new Condition();
		condition.addEqual("NAME", key);
		condition.addEqual("TYPE", PreferenceType.APPLICATION);

		List<DbPreferenceInfo> resultfindAllWhere = ModelDao.findAllWhere(DbPreferenceInfo.class, condition);
		DbPreferenceInfo preference = resultfindAllWhere.isEmpty() ? new DbPreferenceInfo(key, null)
				: resultfindAllWhere.get(0);
		if (resultfindAllWhere.isEmpty()) {
			preference.setType(PreferenceType.APPLICATION);
		}
		return preference;
	}
}
