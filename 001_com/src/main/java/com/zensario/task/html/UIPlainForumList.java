/*
 * Renders a plain page that lists one page of a published channel's most recent tasks as links
 * under the channel's publishing link. A Next Page link is added while more pages remain. It also
 * tracks the latest update time seen, starting at the channel's and raised by each listed task,
 * which getTime returns after render.
 */
package com.zensario.task.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Publishing;
import com.zensario.html.component.UIComponent;
import com.zensario.model.PageResult;
import com.zensario.task.controller.Selector;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.Task;

public class UIPlainForumList extends UIComponent<UIPlainForumList> {
	private Channel channel;

	private int page;

	private long updateTime;

	public UIPlainForumList(Channel channel, int page) {
		this.channel = channel;
		this.page = page;
		updateTime = channel.getUpdateTimeInMillis();
	}

	@Override
	public final void render(HtmlBuilder html) {
		Publishing publishing = channel.getPublishing();
		// An unpublished channel renders nothing and keeps the channel's update time.
		if (null == publishing) {
			return;
		}
		String title = channel.getName();
		PageBuilder builder = new PageBuilder(title);
		String url = "/" + publishing.getLink();
		html.appendObject(builder.build((h) -> {
			h.openTag("ul");
			PageResult<Task> result = channel.selectTasks(Selector.MOST_RECENT, null, page);
			for (Task task : result) {
				h.openTag("li");
				h.openTag("a", "href", url + "/view/" + task.getId()).appendEscapedHtml(task.getTitle())
						.openTag("/a");
				updateTime = Math.max(updateTime, task.getUpdateTimeInMillis());
			}
			h.openTag("/ul");
			// Example: on page 2 of 3, this adds a link to /<link>/most_recent/3; the last page
			// adds none.
			if (page < result.getPageCount()) {
				h.openTag("a", "href", url + "/most_recent/" + (page + 1)).appendText("Next Page").openTag("/a");
			}
		}));
	}

	public long getTime() {
		return updateTime;
	}
}
