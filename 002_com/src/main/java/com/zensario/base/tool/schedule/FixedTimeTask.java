package com.zensario.base.tool.schedule;

/**
 * Task to be run each specific time of the day
 */
public final class FixedTimeTask extends TaskBase {

    /**
     * Local time of day on a 24-hour clock, read by TaskScheduler.scheduleDaily.
     */
    private int hour;
    private int minute;

    public final void setHour(int hour) {this.hour = hour;}
    public final void setMinute(int minute) {this.minute = minute;}

    public final int getHour() {return this.hour;}
    public final int getMinute() {return this.minute;}
}
