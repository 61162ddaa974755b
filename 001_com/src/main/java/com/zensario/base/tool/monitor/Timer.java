/*
 * Static-only holder of a per-thread Long slot, with a private constructor.
 */
package com.zensario.base.tool.monitor;

public final class Timer {
	private static ThreadLocal<Long> timers = new ThreadLocal<>();
	private Timer() {
	}
}
