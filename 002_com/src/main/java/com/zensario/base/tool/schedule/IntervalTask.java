/*
 * Task that TaskScheduler repeats, using intervalSeconds as both the first delay and the gap
 * between runs.
 */
package com.zensario.base.tool.schedule;

/**
 * Periodic task
 */
public final class IntervalTask extends TaskBase {

    private int intervalSeconds;

    public final void setIntervalSeconds(int intervalSeconds) {this.intervalSeconds = intervalSeconds;}
    public final int getIntervalSeconds() {return this.intervalSeconds;}
}
