/*
 * Fires a comment event unless isEventNeeded says no. A comment that has no id yet gets a create
 * event, and one that has an id gets an update event.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.event.EventHub;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.lifecycle.ModelListener;

public class CommentBeforePersist implements ModelListener {

	@Override
	public final <M extends Model> void handle(M model) {
		Comment comment = (Comment) model;
		if (!comment.isEventNeeded()) {
			return;
		}

		String id = comment.getId();
		if (id == null) {
			EventHub.fire(comment, EventType.BOOK_COMMENT_CREATE);
		} else {
			EventHub.fire(comment, EventType.BOOK_COMMENT_UPDATE);
		}
	}
}
