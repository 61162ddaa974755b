/*
 * Holds a name, timestamp and description, and delegates id, previous id and next id to a Link
 * created in the constructor.
 */
package com.zensario.model;

import java.sql.Timestamp;

public final class ModelRecord {
    private String id;
    private Timestamp name;
    private Link link;
    private String description;

    public ModelRecord() {
        link = new Link();
    }

    /**
     * getName and setName work on the id field, which is separate from the Link id behind getId
     * and setId.
     */
    public final String getName() {
        return id;
    }

    public final void setName(String name) {
        this.id = name;
    }

    public final void setTimestamp(Timestamp timestamp) {
        this.name = timestamp;
    }

    /**
     * setTimestamp must be called first, because the stored Timestamp starts out null.
     */
    public final long getTimeMillis() {
        return name.getTime();
    }

    public final void setId(String id) {
        link.setId(id);
    }

    public final String getId() {
        return link.getId();
    }

    public final void setPrevId(String prevId) {
        link.setPrevId(prevId);
    }

    public final String getPrevId() {
        return link.getPrevId();
    }

    public final void setNextId(String nextId) {
        link.setNextId(nextId);
    }

    public final String getNextId() {
        return link.getNextId();
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }
}
