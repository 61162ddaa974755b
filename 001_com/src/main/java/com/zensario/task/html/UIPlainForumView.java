/*
 * Renders a plain page for one task of a published channel: its escaped title as the heading, its
 * description, and each answer's description. The latest update time of the task and its answers
 * is kept for getTime, so that value is complete only after render.
 */
package com.zensario.task.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Publishing;
import com.zensario.html.component.UIComponent;
import com.zensario.task.domain.Answer;
import com.zensario.task.domain.Task;

public class UIPlainForumView extends UIComponent<UIPlainForumView> {
	private Task task;

	private long updateTime;

	public UIPlainForumView(Task task) {
		this.task = task;
		this.updateTime = task.getUpdateTimeInMillis();
	}

	@Override
	public final void render(HtmlBuilder html) {
		Publishing publishing = task.getChannel().getPublishing();
		// When the channel has no publishing, nothing is written and updateTime stays at the
		// task's own.
		if (null == publishing) {
			return;
		}
		String title = task.getTitle();
		PageBuilder builder = new PageBuilder(title);
		html.appendObject(builder.build((h) -> {
			h.openTag("h1").appendEscapedHtml(task.getTitle()).openTag("/h1");
			h.openTag("div").appendText(task.getDescription()).openTag("/div");
			for (Answer answer : task.getAnswers()) {
				h.openTag("div").appendText(answer.getDescription()).openTag("/div");
				updateTime = Math.max(updateTime, answer.getUpdateTimeInMillis());
			}
		}));
	}

	public long getTime() {
		return updateTime;
	}
}
