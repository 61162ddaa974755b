/*
 * A persisted watch entry with a WatchType, a subject string and a last-modified time.
 * UserAfterDelete removes a user's watches through their CREATOR column.
 */
package com.zensario.base.domain;

import com.zensario.model.Model;

import java.sql.Timestamp;

public class Watch extends Model {

    private static final long serialVersionUID = 3791887023827902054L;

    private WatchType type;

    private String subject;

    private Timestamp lastModifiedTime;

    public WatchType getType() {
        return type;
    }

    public final void setType(WatchType type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns -1 when no time is set.
     */
    public long getLastModifiedTimeInMillis() {
        if (lastModifiedTime == null) {
            return -1l;
        }

        return lastModifiedTime.getTime();
    }

}
