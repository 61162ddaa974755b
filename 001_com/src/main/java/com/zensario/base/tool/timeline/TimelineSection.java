/*
 * Holds a timeline's bucket entries and an optional header label.
 */
package com.zensario.base.tool.timeline;

import java.util.List;

public class TimelineSection {
    private String label;
    private List<TimelineEntry> entries;

    public TimelineSection(List<TimelineEntry> entities) {
        this.entries = entities;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final List<TimelineEntry> getEntries() {
        return entries;
    }

    public final boolean hasVisibleEntries() {
        if (entries.size() == 0) {
            return false;
        }
        // An empty list, or a single entry with a count of 1, reports no visible entries; any
        // other case does.
        if (entries.size() == 1 && entries.get(0).getCount() == 1) {
            return false;
        }
        return true;
    }
}
