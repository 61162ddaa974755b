/*
 * Records a notification each time a chapter's content changes, and periodically passes the
 * changed chapters to ChapterUpdateNotifier. For each recipient with this notification enabled,
 * handle reuses that recipient's unread event for the chapter from the same calendar day, or
 * creates one. It then points the event at a diff between the event time and the chapter's latest
 * update. Changed chapters build up in chaptersById until flushCombined has been called enough
 * times, or flush is called directly. flush always clears the batch, even if notifying fails.
 */
package com.zensario.book.domain.event;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventState;
import com.zensario.base.tool.event.EventType;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.system.domain.NotificationSettings;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Responsible for handling chapter content update event. */
public final class ChapterContentUpdateEvent extends EventHandler {

    /**
     * Keyed by chapter id, so repeated updates to one chapter between flushes keep only the latest
     * instance.
     */
    private Map<String, Chapter> chaptersById;
    /**
     * Counts flushCombined calls skipped since the last flush.
     */
    private int batchCount;

    public ChapterContentUpdateEvent() {
        super(EventType.CHAPTER_CONTENT_UPDATE);
        chaptersById = new HashMap<String, Chapter>();
    }

    @Override
    public final void handle(Model model) {
        Chapter chapter = (Chapter) model;
        Book book = chapter.getBook();
        // A chapter with no book is neither recorded nor notified.
        if (book == null)
            return;

        List<User> recipients = AppHelper.getChapterUsers(chapter);
        for (User recipient : recipients) {
            NotificationSettings notify = new NotificationSettings(recipient);
            if (!notify.isNotificationEnabled(EventType.CHAPTER_CONTENT_UPDATE))
                continue;

            String recipientId = recipient.getId();

            Event event = null;
            Condition eventCond = new Condition();
            eventCond.addEqual("ACCESSOR", recipientId);
            eventCond.addEqual("TARGET_ID", chapter.getId());
            eventCond.addEqual("TYPE", EventType.CHAPTER_CONTENT_UPDATE);
            eventCond.addEqual("STATE", EventState.UNREAD);
            Calendar updated = new GregorianCalendar();
            updated.setTimeInMillis(chapter.getUpdateTimeInMillis());
            // Midnight of the update's date in the default time zone, e.g. an update at 15:20
            // gives 00:00 that day, so each recipient gets at most one new event per chapter per
            // day.
            Calendar dayStart = new GregorianCalendar(
                    updated.get(Calendar.YEAR), updated.get(Calendar.MONTH), updated.get(Calendar.DATE), 0, 0);
            // The comparison is strictly greater, so an event stamped exactly at midnight is not
            // matched and a new one is created.
            eventCond.addGreaterThan("EVENT_TIME", new Timestamp(dayStart.getTimeInMillis()));
            List<Event> events = ModelDao.findAllWhere(Event.class, eventCond);
            // If several events match, the first returned is reused and the rest are left as they
            // are.
            event = events.size() > 0 ? events.get(0) : null;
            if (event == null) {
                event = new Event();
                event.setTitle(new BookEventHelper().buildChapterTitle(getType(), recipient, chapter));
                // A new event's time comes from the chapter's "_EVENT_TIME_" attribute, not from
                // its update time.
                event.setEventTime((Timestamp) chapter.getAttribute("_EVENT_TIME_"));
                event.setAccessor(recipient.getId());
                event.setTargetId(chapter.getId());
                event.setType(EventType.CHAPTER_CONTENT_UPDATE);
            }

            StringBuilder path = new StringBuilder();
            path.append("/r/differ/diff_chapter_point");
            path.append("/").append(chapter.getId());
            // The diff starts one millisecond before the event time, so the change made at that
            // instant is included. A reused event keeps its first time while the end moves
            // forward, so one event covers all of that day's updates.
            path.append("/").append(event.getEventTimeInMillis() - 1);
            path.append("/").append(chapter.getUpdateTimeInMillis());
            event.setUrl(path.toString());
            // Reused events are saved too, so their URL reflects the newest update time.
            event.save();
        }

        // The chapter is recorded even when no recipient got an event.
        chaptersById.put(chapter.getId(), chapter);
    }

    @Override
    public final void flushCombined() {
        // With batchCount starting at 0, six calls only increment it, and the seventh call
        // flushes.
        if (batchCount < 6) {
            batchCount++;
            return;
        }

        flush();
    }

    @Override
    public final void flush() {
        try {
            new ChapterUpdateNotifier(chaptersById.values()).notifyWatchers();
        } finally {
            // Reset in finally so a failing notifier can't leave chapters queued for a second run.
            chaptersById = new HashMap<String, Chapter>();
            batchCount = 0;
        }
    }

    @Override
    protected final List findRecipients(Model model) {
        Chapter chapter = (Chapter) model;
        return AppHelper.getChapterUsers(chapter);
    }
}
