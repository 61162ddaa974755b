/*
 * Holds one row of link data: an id, the ids of the previous and next entries, creation and update
 * times, and a creator. Only the id and the neighbour ids have public accessors; the other
 * accessors are private.
 */
package com.zensario.model;

import java.sql.Timestamp;

public class Link {
    private String id;
    private String prevId;
    private String nextId;
    private Timestamp createTime;
    private Timestamp updateTime;
    private String creator;

    public final String getId() {
        return id;
    }

    public final void setId(String s) {
        id = s;
    }

    public final String getPrevId() {
        return prevId;
    }

    public final void setPrevId(String s) {
        prevId = s;
    }

    public final String getNextId() {
        return nextId;
    }

    public final void setNextId(String s) {
        nextId = s;
    }

    private long getCreateTimeMillis() {
        // Throws NullPointerException while createTime is unset; getUpdateTimeMillis does the same
        // for updateTime.
        return createTime.getTime();
    }

    private void setCreateTime(Timestamp timestamp) {
        createTime = timestamp;
    }

    private long getUpdateTimeMillis() {
        return updateTime.getTime();
    }

    private void setUpdateTime(Timestamp timestamp) {
        updateTime = timestamp;
    }

    private Timestamp getUpdateTime() {
        return updateTime;
    }

    private Timestamp getCreateTime() {
        return createTime;
    }

    private Object getCreator() {
        return creator;
    }
}
