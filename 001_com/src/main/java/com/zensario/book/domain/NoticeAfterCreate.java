package com.zensario.book.domain;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

/**
 * After a notice is created, raises NOTICE_CREATE for the handlers registered by the book loader.
 */
public class NoticeAfterCreate implements ModelVisitor {

	@Override
	public final void visit(Model model) {
		EventDispatcher.dispatch(model, EventType.NOTICE_CREATE);
	}
}
