/*
 * Handles the book-comment-delete event type the same way the create handler does for title, link
 * and recipients. The event body differs: it shows the comment as it was before the change, under
 * a localised label. The mail sent on delivery is a CommentDeleteMailEvent.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.Comment;
import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.Model;

import java.util.List;

public final class CommentDeleteEvent extends EventHandler {
	private CommentEventHelper renderer;

	public CommentDeleteEvent() {
		super(EventType.BOOK_COMMENT_DELETE);
		renderer = new CommentEventHelper();
	}

	@Override
	protected final void onEventSent(Event event, Model bean, User user) {
		Comment comment = (Comment) bean;
		new CommentDeleteMailEvent(user, comment).send();
	}

	@Override
	protected final void prepareEvent(Event event, Model bean, User user) {
		Comment comment = (Comment) bean;
		String title = renderer.buildTitle(this.getType(), user, comment);
		event.setTitle(title);

		// The body is a label div followed by the initial body HTML, so readers see the text as it
		// stood before the change rather than the current text.
		HtmlBuilder html = new HtmlBuilder();
		html.openTag("div", "class", "label");
		html.appendText(I18n.translate(user.getLocale(),
				"label.value_before_the_change"));
		html.openTag("/div");

		html.appendText(comment.getInitialBodyHtml());
		event.setContent(html.toString());
		event.setUrl(renderer.commentPath(comment));
	}

	@Override
	protected final List findRecipients(Model bean) {
		Comment comment = (Comment) bean;
		return renderer.collectRecipients(comment);
	}
}
