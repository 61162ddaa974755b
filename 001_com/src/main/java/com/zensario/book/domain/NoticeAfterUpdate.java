package com.zensario.book.domain;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

/**
 * After a notice is updated, raises NOTICE_UPDATE for the handlers registered by the book loader.
 */
public class NoticeAfterUpdate implements ModelVisitor {

	@Override
	public final void visit(Model model) {
		EventDispatcher.dispatch(model, EventType.NOTICE_UPDATE);
	}
}
