package com.zensario.base.tool.schedule;

/**
 * Parent class of common task attributes
 */
public abstract class TaskBase {
    /**
     * Handed to the scheduler unwrapped, so extending SafeTask is what keeps a throwing run from
     * cancelling later runs.
     */
    private Runnable task;

    public final void setTask(Runnable task) {this.task = task;}
    public final Runnable getTask() {return this.task;}
}
