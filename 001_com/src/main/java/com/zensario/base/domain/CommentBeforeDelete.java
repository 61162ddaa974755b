/*
 * Fires a BOOK_COMMENT_DELETE event through EventHub for the model it is handed, whatever that
 * model's state.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.event.EventHub;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.lifecycle.ModelListener;

public class CommentBeforeDelete implements ModelListener {

	@Override
	public final <M extends Model> void handle(M model) {
		EventHub.fire(model, EventType.BOOK_COMMENT_DELETE);
	}

}
