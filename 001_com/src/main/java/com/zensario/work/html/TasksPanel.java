package com.zensario.work.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.html.component.CssClassBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.task.domain.Todo;

import java.util.List;

/**
 * The Class TasksPanel.
 */
final class TasksPanel extends UIComponent<TasksPanel> {
	
	/** The book object. */
	private Book book;

	/**
	 * Instantiates a new tasks panel.
	 *
	 * @param book the book
	 */
	TasksPanel(Book book) {
		this.book = book;
	}

	@Override
	public final void render(HtmlBuilder out) {
		List<Todo> todos = Todo.findByBook(book);

		out.openTag("div", "class", "document_tasks");
		
		new UIDocumentChart(book, todos).render(out);

		out.openTag("div", "class", new CssClassBuilder(sc -> {
			sc.add("todo_panel ");
			if (RequestContext.getCurrentUser().isPreferenceEnabled("show_only_opened")) {
				sc.add("show_only_opened");
			}
		}));

		// The access type depends only on the book, so it is computed once and shared by every
		// row; passing true gives each row's update link the "/v2" suffix.
		final AccessControlType accessType = AccessControlType.getType(book);
		for (Todo todo : todos) {
			new UITask(todo, accessType, true).render(out);
		}

		out.openTag("/div");
		out.openTag("/div");
	}
}
