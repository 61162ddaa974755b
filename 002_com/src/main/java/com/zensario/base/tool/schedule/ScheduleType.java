/*
 * The two ways to schedule a task: a repeating interval or a fixed daily time.
 */
package com.zensario.base.tool.schedule;

/**
 * Scheduling type
 */
public enum ScheduleType {
    INTERVAL, FIXTIME
}
