package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.model.Model;
import com.zensario.task.domain.Todo;

import java.util.List;

public final class TodoEvent extends EventHandler {

	public TodoEvent(EventType type) {
		super(type);
	}

	@Override
	protected final void onEventSent(Event event, Model bean, User user) {
		Todo todo = (Todo) bean;
		new TodoNotificationEvent(user, todo, event).send();
	}

	@Override
	protected final void prepareEvent(Event event, Model bean, User user) {
		Todo todo = (Todo) bean;
		Book book = (Book) todo.getAttribute("b");

		String title = null;
		// Change requests and review requests each pick their own title key. The key is then
		// formatted with the creator's escaped name and the Markdown-escaped book title.
		switch (todo.getType()) {
		case CHANGE_REQUEST:
			title = "label.event_for_change_request_create";
			break;
		case REVIEW_REQUEST:
			title = "label.event_for_review_request_create";
			break;
		default:
			break;
		}

		title = I18n.format(user.getLocale(), title,
				Users.getEscapedNameById(todo.getCreator()),
				book.getEscapedTitle(EscapeMode.ESCAPE_MD));
		event.setTitle(title);
		event.setContent(todo.getDescription());
		event.setUrl(new StringBuilder("/!#/r/todo/view/").append(todo.getId())
				.toString());
	}

	@Override
	protected final List findRecipients(Model bean) {
		Todo todo = (Todo) bean;
		Book book = BookRepository.findBook(todo.getStringAttribute("R_SUBJECT"));
		todo.setAttribute("b", book);
		return todo.getUsers();
	}
}
