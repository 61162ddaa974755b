/*
 * Dispatches a comment event for the visited comment unless isEventNeeded rules it out. A comment
 * without an id yields a create event; one with an id yields an update event.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class CommentBeforePersist implements ModelVisitor
{
	@Override
	public final void visit(Model model)
	{
		Comment target = (Comment) model;
		if (target.isEventNeeded()) {
			String id = target.getId();
			if (id == null)
				EventDispatcher.dispatch(target, EventType.BOOK_COMMENT_CREATE);
			else
				EventDispatcher.dispatch(target, EventType.BOOK_COMMENT_UPDATE);
		}
	}
}
