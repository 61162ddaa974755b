package com.zensario.book.domain.comment;

import com.zensario.base.domain.TreeNode;
import com.zensario.base.domain.UserCache;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventCallback;
import com.zensario.base.tool.event.EventState;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns each chapter update into unread events for that chapter's watchers right away. It also
 * queues the chapter for a ChapterUpdateBatch, sent on every seventh trigger or on reset.
 */
public final class ChapterUpdateNotifier
        implements EventCallback {

    private int updateCount;
    private Map pendingChapters = new HashMap();
    private BookFeedbackContext formatter = new BookFeedbackContext();

    public ChapterUpdateNotifier() {
    }

    @Override
    public final void onEvent(final VersionedModel model) {
        final Chapter chapter = (Chapter) model;
        final Book book = chapter.getBook();
        // Chapters with no book are neither notified nor queued.
        if (book == null) return;

        // 通知订阅书籍的用户
        for (final Watch watch : (List<Watch>) TreeNode.findWatches(WatchType.BOOK, book.getId())) {
            // skip the watcher who made the update
            if (watch.getCreator().equals(chapter.getUpdater())) continue;
            notifyWatcher(watch, chapter);
        }
        // Keyed by chapter id, so repeated updates of one chapter before a flush keep only the
        // latest instance.
        pendingChapters.put(chapter.getId(), chapter);
    }

    // Creates the watcher's unread event for this chapter if missing, then refreshes its diff link.
    private void notifyWatcher(final Watch watch, final Chapter chapter) {
        final User watcher = UserCache.getUser(watch.getCreator());
        if (watcher == null) return;

        Event event = findEvent(watcher.getId(), chapter);
        // Title, time and target are set only on a new event. A reused event keeps its first event
        // time.
        if (event == null) {
            event = new Event();
            event.setTitle(buildEventTitle(watch, chapter));
            event.setEventTime(chapter.getUpdateTime());
            event.setValue(watcher.getId());
            event.setTargetId(chapter.getId());
            event.setType(EventType.CHAPTER_CONTENT_UPDATE);
        }
        // Always rebuilt, so the diff runs from the day's first unread event to the newest update.
        event.setUrl(buildDiffLink(event, chapter));
        event.save2();
    }

    private Event findEvent(final String value, final Chapter chapter) {
        // 1. 是未读状态
        // 2. 是今日更新
        final WhereCondition cond = new WhereCondition();
        cond.equalTo("ACCESSOR", value);
        cond.equalTo("TARGET_ID", chapter.getId());
        cond.equalTo("TYPE", EventType.CHAPTER_CONTENT_UPDATE);
        cond.equalTo("STATE", EventState.UNREAD);
        // Matches events strictly after midnight of the update day. If several match, the first
        // one wins.
        cond.greaterThan("EVENT_TIME", getUpdateDayStart(chapter));
        final List events = EntityDao.findByCondition(Event.class, cond);
        return events.size() > 0 ? (Event) events.get(0) : null;
    }

    /**
     * Uses the JVM default time zone. An update at 15:42 gives 00:00 of that same day.
     */
    private static Timestamp getUpdateDayStart(final Chapter chapter) {
        final Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(chapter.getUpdateTimeInMillis());
        final Calendar start = new GregorianCalendar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0);
        return new Timestamp(start.getTimeInMillis());
    }

    private String buildEventTitle(final Watch watch, final Chapter chapter) {
        final User user = UserCache.findByUserid(watch.getCreator());
        return I18n.formatWithLocale(user.getLocale(), "label.event_for_chapter_content_update",
                BookFeedbackContext.wrapObjectName(formatter.chapterTitle(chapter)));
    }

    private static String buildDiffLink(final Event event, final Chapter chapter) {
        final StringBuilder builder = new StringBuilder();
        builder.append("/r/differ/diff_chapter_point");
        builder.append("/").append(chapter.getId());
        // Starts one millisecond before the event time. An event at 1000 and an update at 5000
        // give ".../999/5000".
        builder.append("/").append(event.getEventTimeInMillis() - 1L);
        builder.append("/").append(chapter.getUpdateTimeInMillis());
        return builder.toString();
    }

    @Override
    public final void onTrigger() {
        // The first six triggers after a flush only count up, and the seventh sends the batch.
        if (updateCount < 6) {
            ++updateCount;
            return;
        }

        try {
            final ChapterUpdateBatch batch = new ChapterUpdateBatch(pendingChapters.values());
            batch.send();
        } finally {
            // A new map is assigned rather than calling clear(), because clear() would also empty
            // the values() view handed to the batch. Being in finally, this drops pending chapters
            // even if send throws.
            pendingChapters = new HashMap();
            updateCount = 0;
        }
    }

    /**
     * Flushes whatever is pending, regardless of the trigger count.
     */
    @Override
    public final void onReset() {
        try {
            final ChapterUpdateBatch batch = new ChapterUpdateBatch(pendingChapters.values());
            batch.send();
        } finally {
            pendingChapters = new HashMap();
            updateCount = 0;
        }
    }
}
