/*
 * Holds one revision entry: a Link carrying the entry's id and its previous and next ids, plus a
 * timestamp, an author and a note. The Link is created in the constructor, so the id setters and
 * getters never find it null.
 */
package com.zensario.model;

import java.sql.Timestamp;

/**
 * Model for revision history.
 */
public final class RevisionRecord {
	private Link link;
	private Timestamp timestamp;
	private String author;
	private String note;

	public RevisionRecord() {
		link = new Link();
	}

	public final String getAuthor() {
		return this.author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setLinkId(String id) {
		this.link.setId(id);
	}

	public final void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public final void setPrevId(String prevId) {
		this.link.setPrevId(prevId);
	}

	public final void setNextId(String nextId) {
		this.link.setNextId(nextId);
	}

	public final void setNote(String note) {
		this.note = note;
	}

	/**
	 * setTimestamp must be called first; otherwise this call throws NullPointerException.
	 */
	public final long getTimeMillis() {
		return this.timestamp.getTime();
	}

	public final String getLinkId() {
		return this.link.getId();
	}

	public final String getPrevId() {
		return this.link.getPrevId();
	}

	public final String getNextId() {
		return this.link.getNextId();
	}

	public final String getNote() {
		return this.note;
	}

}
