/*
 * Periodic task that samples system CPU load and JVM heap use into Monitors, closes the current
 * interval on each run, and saves it when the calendar day changes. Nothing is sampled while
 * monitoring support is off. currentDayOfYear carries the last seen day between runs.
 */
package com.zensario.base.tool.monitor;

import com.sun.management.OperatingSystemMXBean;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.scheduler.LoggingTask;

import java.lang.management.ManagementFactory;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;

public class SystemMonitor extends LoggingTask {
	private int currentDayOfYear = new GregorianCalendar().get(Calendar.DAY_OF_YEAR);
	
	public SystemMonitor() {
		if(SystemSettings.supportMonitoring.isTrue()) {
			Monitors.enable();
		}
	}
	
	@Override
	protected final void execute() {
		if(SystemSettings.supportMonitoring.isFalse()) return;
		if(logger.isLoggable(Level.FINE)) logger.fine("monitor_scheduler_started");
		try  {
			OperatingSystemMXBean os = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
			// getSystemCpuLoad reports a fraction from 0.0 to 1.0, so 0.37 is stored as 37; a
			// negative value means the load is unavailable.
			Monitors.setValue(MonitorType.CPU_USAGE, (int)(os.getSystemCpuLoad() * 100));
		} catch(Exception e) {
			e.printStackTrace();
		}
			
		Runtime r = Runtime.getRuntime(); 
		// Used heap is converted from bytes to MiB, so 314572800 bytes becomes 300.
		Monitors.setValue(MonitorType.HEAP_MEMORY_USED, (int)((r.totalMemory() - r.freeMemory()) / 1024/1024));
		
		Monitors.collectInterval();
		int today = new GregorianCalendar().get(Calendar.DAY_OF_YEAR);
		// Only the day of the year is compared, so a run that crosses New Year (365 to 1) still
		// counts as a new day.
		if(currentDayOfYear != today) {
			currentDayOfYear = today;
			Monitors.saveCurrentInterval();
		}
		if(logger.isLoggable(Level.FINE)) logger.fine("monitor_scheduler_ended");
	}
}
