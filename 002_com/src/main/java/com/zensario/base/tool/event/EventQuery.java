package com.zensario.base.tool.event;

import com.zensario.base.domain.UserPreference;
import com.zensario.base.RequestContext;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.SortDirection;
import com.zensario.model.WhereCondition;

import java.util.List;

public final class EventQuery {

    public static int count() {
        return EntityDao.countWhere(Event.class, UserPreference.unreadCriteria());
    }

    public static List list() {
        return EntityDao.findAllWhere(Event.class, UserPreference.unreadCriteria());
    }

    private static WhereCondition unreadFilter() {
        WhereCondition filter;
        filter = UserPreference.ownerCriteria();
        filter.equalTo("STATE", EventState.UNREAD);
        return filter;
    }

    /**
     * Returns the owner's events, read and unread alike, newest first by EVENT_TIME.
     */
    public static List listByTime() {
        OrderBy sorter;
        sorter = new OrderBy("EVENT_TIME", SortDirection.DESC);
        return EntityDao.findSortedByCondition(Event.class, UserPreference.ownerCriteria(), sorter);
    }

    private static WhereCondition accessorFilter() {
        WhereCondition filter;
        filter = new WhereCondition();
        // Matches events whose accessor is the current request's user.
        filter.equalTo("ACCESSOR", RequestContext.getUser().getId());
        return filter;
    }

    /**
     * Each unread event is marked read and saved one at a time.
     */
    public static void dispatchAll() {
        Event event;
        for (Object o_event : UserPreference.listUnread()) {
            (event = (Event) o_event).markRead();
            event.save();
        }
    }

}
