package com.zensario.book.domain;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

/**
 * Before a notice is deleted, raises NOTICE_DELETE for the handlers registered by the book loader.
 */
public class NoticeBeforeDelete implements ModelVisitor {

	@Override
	public final void visit(Model model) {
		EventDispatcher.dispatch(model, EventType.NOTICE_DELETE);
	}
}
