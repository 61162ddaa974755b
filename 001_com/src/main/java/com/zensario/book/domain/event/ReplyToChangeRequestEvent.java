package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.json.JsonObject;
import com.zensario.model.Model;
import com.zensario.task.domain.Todo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReplyToChangeRequestEvent extends EventHandler {
	private BookEventHelper replyBodyRenderer = new BookEventHelper();

	public ReplyToChangeRequestEvent() {
		super(EventType.REPLY_TO_CHANGE_REQUEST);
	}

	@Override
	protected final void onEventSent(Event event, Model bean, User user) {
		Todo todo = (Todo) bean;
		String id = todo.getStringAttribute("_EVENT_REPLY_ID_");
		JsonObject feedback = todo.findReply(id);
		new ReplyMailSender().sendReplyMail(event, user, todo, feedback);
	}

	@Override
	protected final void prepareEvent(Event event, Model bean, User user) {
		Todo todo = (Todo) bean;
		Chapter chapter = (Chapter) todo.getAttribute("c");
		String id = todo.getStringAttribute("_EVENT_REPLY_ID_");
		JsonObject feedback = todo.findReply(id);

		String title = replyBodyRenderer.buildChapterTitle(this.getType(), user,
				chapter);
		event.setTitle(title);
		event.setContent(feedback.getString("content"));
		event.setTargetId(chapter.getId());
		event.setUrl(new StringBuilder("/r/todo/open_subject/").append(
				todo.getId()).toString());
	}

	@Override
	protected final List findRecipients(Model bean) {
		Todo todo = (Todo) bean;

		// A missing chapter or book means nobody is notified and the b and c attributes stay
		// unset.
		Chapter chapter = todo.getChapter();
		if (chapter == null) {
			return Collections.emptyList();
		}

		Book book = chapter.getBook();
		if (book == null) {
			return Collections.emptyList();
		}

		todo.setAttribute("b", book);
		todo.setAttribute("c", chapter);
		String creator = todo.getCreator();
		String author = todo
				.getStringAttribute("_EVENT_TRIGGER_");

		// The creator comes first. For example, creator u1, trigger u2 and watchers u1, u2, u3
		// give [u1, u3] when all three users exist.
		List list = new ArrayList<Object>();

		User user = Users.findById(creator);
		if (user != null) {
			list.add(user);
		}

		// Book watchers, except the user who triggered the reply and the creator
		List<Watch> watches = Watches.listWatches(WatchType.BOOK, book.getId());
		for (Watch watch : watches) {
			String id = watch.getCreator();
			if (id.equals(author) || id.equals(creator)) {
				continue;
			}

			// Watchers whose user lookup returns null are dropped.
			user = Users.findById(watch.getCreator());
			if (user != null) {
				list.add(user);
			}
		}

		return list;
	}
}
