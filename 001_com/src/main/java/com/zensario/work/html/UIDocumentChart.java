package com.zensario.work.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.html.component.UIComponent;
import com.zensario.svg.chart.UIDonutChart;
import com.zensario.task.domain.Status;
import com.zensario.task.domain.Todo;
import com.zensario.task.domain.TodoType;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The Class UIDocumentChart.
 */
public class UIDocumentChart extends UIComponent<UIDocumentChart> {

	/** The book object. */
	private Book book;

	/**
	 * The opened or closed todo objects the chart will show.
	 */
	private List<Todo> todos;

	/**
	 * Instantiates a new UI document chart.
	 *
	 * @param book the book
	 * @param todos the todos
	 */
	public UIDocumentChart(Book book, List<Todo> todos) {
		this.book = book;
		this.todos = todos;
	}

	@Override
	public final void render(HtmlBuilder out) {
		out.openTag("div", "class", "document_chart");

		// Only chapters whose type supports progress are counted, and a chapter is done only at a
		// rate of exactly 100.
		List<Chapter> chapters = book.getChapters().stream().filter(chapter -> chapter.getType().supportProgress()).collect(Collectors.toList());
		new UIDonutChart("label.chapter", (int) chapters.stream().filter(chapter -> chapter.getRate() == 100).count(), chapters.size()).render(out);

		for (TodoType type : TodoType.values()) {
			// [0] = all todos of the type, [1] = closed ones
			int[] counter = new int[2];
			// An array is used because locals captured by a lambda must be effectively final.
			todos.forEach(todo -> {
				if (todo.getType() == type) {
					counter[0]++;
					if (todo.getStatus() == Status.CLOSED) {
						counter[1]++;
					}
				}
			});

			// Arguments are the closed count, then the total, matching the done/total order of the
			// chapter chart.
			UIDonutChart chart = new UIDonutChart(type.i18n(), counter[1], counter[0]);
			chart.setType(type.toString());
			chart.render(out);
		}

		out.openTag("/div");
	}
}
