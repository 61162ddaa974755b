/*
 * Handles the book-comment-create event type. prepareEvent fills the event's title, HTML body and
 * link from the comment, and findRecipients asks its CommentEventHelper who to notify. onEventSent
 * then mails the given user a CommentCreateMail. Each hook casts the model to Comment, so this
 * handler must only be given comments.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;

import java.util.List;

public final class CommentCreateEvent extends EventHandler {
	private CommentEventHelper renderer;

	public CommentCreateEvent() {
		super(EventType.BOOK_COMMENT_CREATE);
		renderer = new CommentEventHelper();
	}

	@Override
	protected final void onEventSent(Event event, Model bean, User user) {
		Comment comment = (Comment) bean;
		new CommentCreateMail(user, comment).send();
	}

	@Override
	protected final void prepareEvent(Event event, Model bean, User user) {
		Comment comment = (Comment) bean;
		String title = renderer.buildTitle(this.getType(), user, comment);
		event.setTitle(title);
		event.setContent(comment.getBodyHtml());
		event.setUrl(renderer.commentPath(comment));
	}

	@Override
	protected final List findRecipients(Model bean) {
		Comment comment = (Comment) bean;
		return renderer.collectRecipients(comment);
	}
}
