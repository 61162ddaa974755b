package com.zensario.book.html;

import com.zensario.analytics.domain.ChapterTree;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.TodoCounter;
import com.zensario.book.feedback.Feedback;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UIFieldset;
import com.zensario.task.domain.Todo;
import com.zensario.task.domain.TodoType;
import com.zensario.work.html.UITask;

import java.util.ArrayList;
import java.util.List;

public class TodoPanel extends UIComponent<TodoPanel>{

	public static String getTaskHtml(Todo todo, AccessControlType accessType) {
		return new UITask(todo, accessType).toHtml();
	}

	private static void renderTask(Todo todo, AccessControlType accessType, HtmlBuilder builder) {
		new UITask(todo, accessType).render(builder);
	}

	private Book book;
	private User user;

	private List<Todo> userTodos = new ArrayList<>();
	private List<Todo> changeRequestTodos = new ArrayList<>();
	private List<Todo> proofreadingTodos = new ArrayList<>();

	public TodoPanel(Book book, User user) {
		this.book = book;
		this.user = user;
		// The tree is created before the panels are added because their content builders use it,
		// and the change-request and proofreading panels both reuse it.
		analyzer = new ChapterTree<>(book);

		collectTodos();

		final AccessControlType accessType = AccessControlType.getType(book, user);

		renderPanel(TodoType.USER, accessType, userTodos);
		renderPanel(TodoType.CHANGE_REQUEST, accessType, changeRequestTodos);
		renderPanel(TodoType.PROOFREADING, accessType, proofreadingTodos);
	}	

	private void renderPanel(TodoType todoType, AccessControlType accessType, List<Todo> todos) {
		addComponent(new UIFieldset("todo_"+todoType.toString().toLowerCase()+"_panel", "label."+todoType.toString().toLowerCase()).configure(fieldset -> {
			if (todoType == TodoType.USER && (accessType == AccessControlType.BOOK_OWNER || accessType == AccessControlType.BOOK_COLLABORATOR)) {
				fieldset.addLinkTo("create_todo", "/todo/create/"+book.getId());
			}

			fieldset.addContent(builder -> {
				if (todos.isEmpty()) {
					builder
					.openTag("div", "class", "rabbitz_confirm")
					.localizedText("label.there_are_no_todos")
					.openTag("/div");
					return;
				}
	
				builder.openTag("div", "class", "todo_panel", "data-subject", book.getId());

				if (todoType != TodoType.USER) {
					analyzer.clearAll();
					for (Todo todo : todos) {
						ChapterElement element;
						if (todoType == TodoType.CHANGE_REQUEST) {
							Feedback changeRequest = todo.getChangeRequest();
							if (changeRequest == null) {
								element = null;
							} else {
								element = changeRequest.getChapterElement();
							}
						} else {
							element = todo.getChapterElement();
						}
						if (element == null) {
							// the todo points to an element that no longer exists
							TodoCounter.getInstance().decrement(book.getId());
							todo.delete();
						} else {
							analyzer.addElement(todo, element);
						}
					}
					analyzer.renderContents(builder, task -> renderTask(task, accessType, builder));
				} else {
					for (Todo task : todos) {
						renderTask(task, accessType, builder);
					}
				}
	
				builder.openTag("/div");
			});
		}));
	}

	private ChapterTree<Todo> analyzer;

	private void collectTodos() {
		for (Todo todo : Todo.findByBook(book)) {
			switch (todo.getType()) {
			case USER:
				userTodos.add(todo);
				break;
			case CHANGE_REQUEST:
				changeRequestTodos.add(todo);
				break;
			case PROOFREADING:
				proofreadingTodos.add(todo);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void render(HtmlBuilder builder) {
		// Any stored value for this preference turns the filter on, and only a missing one turns
		// it off.
		boolean showOnlyOpened = user.getPreference("show_only_opened") != null;

		builder
			.openTag("div", "id", "todo_statistics_panel", "class", showOnlyOpened ? "show_only_opened" : null)
			.openTag("div")
				.openTag("label")
				.emptyTag("input", "type", "checkbox", "checked", showOnlyOpened ? "checked" : null)
				.localizedText("label.show_only_opened")
				.openTag("/label")
			.openTag("/div")
		;

		// Draws the three fieldsets added by the constructor inside the statistics panel.
		renderChildren(builder);

		builder.openTag("/div");
	
	}
}
