/*
 * Dispatches a comment-delete event for the model it visits. Comment names this class in its
 * TypeConverter annotation.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class CommentBeforeDelete implements ModelVisitor
{
	@Override
	public final void visit(Model model)
	{
		EventDispatcher.dispatch(model, EventType.BOOK_COMMENT_DELETE);
	}
}
