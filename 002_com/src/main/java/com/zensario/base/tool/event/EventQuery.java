/*
 * Static queries over Event records through ModelDao, using conditions from UserPreference, plus a
 * pass that marks unread events read.
 */
package com.zensario.base.tool.event;

import com.zensario.base.domain.UserPreference;
import com.zensario.base.RequestContext;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.model.Condition;

import java.util.List;

public final class EventQuery {

    public static int count() {
        return ModelDao.countWhere(Event.class, UserPreference.unreadCriteria());
    }

    public static List list() {
        return ModelDao.findAllWhere(Event.class, UserPreference.unreadCriteria());
    }

    private static Condition unreadFilter() {
        Condition filter;
        filter = UserPreference.ownerCriteria();
        filter.equalTo("STATE", EventState.UNREAD);
        return filter;
    }

    /**
     * Events matching the owner condition, newest first by EVENT_TIME.
     */
    public static List listByTime() {
        SortOrder sorter;
        sorter = new SortOrder("EVENT_TIME", SortType.DESC);
        return ModelDao.findAllSorted(Event.class, UserPreference.ownerCriteria(), sorter);
    }

    /**
     * Matches rows whose ACCESSOR column holds the id of the user in the request context.
     */
    private static Condition accessorFilter() {
        Condition filter;
        filter = new Condition();
        filter.equalTo("ACCESSOR", RequestContext.getUser().getId());
        return filter;
    }

    /**
     * Each event is marked read and saved one at a time.
     */
    public static void dispatchAll() {
        Event event;
        for (Object o_event : UserPreference.listUnread()) {
            (event = (Event) o_event).markRead();
            event.save();
        }
    }

}
