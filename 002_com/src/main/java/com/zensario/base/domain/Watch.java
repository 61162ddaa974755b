/*
 * Persisted record that a subject of a given WatchType is being followed; WatchManager creates
 * these rows and lists them by CREATOR.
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

    public final void setValue(String aValue) {
        // Parses the type name case-insensitively. Unknown names throw IllegalArgumentException,
        // and null throws NullPointerException.
        type = WatchType.valueOf(aValue.toUpperCase());
    }

    public final void setType(WatchType aValue) {
        type = aValue;
    }

    public String getSubject() {
        return subject;
    }

    public final void setSubject(String aValue) {
        subject = aValue;
    }

    public long getLastModifiedTimeInMillis() {
        // -1 signals that no modification time is set.
        if (lastModifiedTime == null) {
            return -1L;
        }
        return lastModifiedTime.getTime();
    }

    private void setLastModifiedTime(Timestamp aValue) {
        lastModifiedTime = aValue;
    }
}
