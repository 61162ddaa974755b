package com.zensario.base.tool.timeline;

/**
 * One bucket of a timeline: the time it starts at (its id), how many items fell in it, and the
 * message key of its label.
 */
public class TimelineEntry {
    private long id;
    private int count;
    private String titleKey;

    public TimelineEntry(long id, int count, String titleKey) {
        this.id = id;
        this.count = count;
        this.titleKey = titleKey;
    }

    public final long getId() {
        return id;
    }

    public final int getCount() {
        return count;
    }

    public final String getTitleKey() {
        return titleKey;
    }
}
