/*
 * Groups edited items into relative-time buckets and, when the newest item is a revision record,
 * builds a header label for the section. The constructor sorts the list newest first, and
 * buildTimeline relies on that order: it walks the TimeAgoLabels cutoffs from newest to oldest and
 * puts each item in the first bucket whose cutoff it meets. Only non-empty buckets become entries.
 */
package com.zensario.base.tool.timeline;

import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventState;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.RevisionRecord2;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class TimelineBuilder<T extends Editable> {
    private List<T> items;

    public TimelineBuilder(List<T> items) {
        this.items = items;
        // Sorts the caller's list in place, not a copy.
        Collections.sort(this.items, new EditedTimeComparator());
    }

    /**
     * Step through the supplied items and generate a timeline containing entries based upon relative time definitions.
     * It will output the total number of items in each time grouping.
     */
    public final TimelineSection buildTimeline() {
        List<TimelineEntry> entries = new ArrayList<>();

        Map<Long, String> labels = TimeAgoLabels.buildRelativeLabels();
        int i = 0;
        for (Long duration : labels.keySet()) {
            // Once every item is placed, the remaining buckets are skipped.
            if (items.size() == i) {
                break;
            }
            int count = 0;
            // Scanning stops at the first item older than the cutoff; since items are sorted, the
            // later ones are older too, and the next bucket starts from index i.
            for (int j = i; j < items.size(); j++) {
                Editable item = items.get(j);
                if (item.getEditedTimeInMills() >= duration) {
                    count++;
                    i = j + 1;
                } else {
                    break;
                }
            }
            // Example: items edited 30 s, 5 min and 2 h ago give one-minute 1, ten-minute 1 and
            // five-hour 1; the thirty-minute and one-hour buckets count 0 and are dropped. Each
            // entry's key is the absolute cutoff time.
            if (count > 0) {
                entries.add(new TimelineEntry(duration, count, labels.get(duration)));
            }
        }
        TimelineSection timelineSection = new TimelineSection(entries);

        if (entries.size() > 0) {
            Editable editable = items.get(0);
            // For any other item type the section label stays null.
            if (editable instanceof RevisionRecord2) {
                RevisionRecord2 record = (RevisionRecord2) editable;
                long time = record.getEditedTimeInMills();
                StringBuilder builder = new StringBuilder();
                builder.append(I18n.translateCurrent(record.getRevisionLabel()));
                builder.append(",");
                builder.append(" ");
                builder.append(AppUtils.getTimeFormat().format(new Date(time)));
                builder.append(",");
                builder.append(" ");
                builder.append(escapeHtml(record.getNote()));

                Condition condition = new Condition();
                // Looks up state-NONE events at exactly the record's edit time; the first one by
                // EVENT_TIME supplies the type shown in a span, and finding none adds nothing.
                condition.addEqual("STATE", EventState.NONE);
                condition.addEqual("EVENT_TIME", new Timestamp(time));
                EventType type = null;
                List<Event> events = ModelDao.findFirstPage(Event.class, condition, new SortOrder("EVENT_TIME"));
                if (!events.isEmpty()) {
                    type = events.get(0).getType();
                }

                if (type != null) {
                    builder.append("<span>").append(type).append("</span>");
                }
                timelineSection.setLabel(builder.toString());
            }
        }

        return timelineSection;
    }

    /**
     * Null stays null; for example, a<b becomes a&lt;b.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            switch (c) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
