/*
 * Renders the current user's channels as a sortable, paged table. The page number and the sort
 * column and direction live in the user's preferences: the int and string constructors store them,
 * and render reads them back. The defaults are page 1, sorted by R_NAME ascending. Each row links
 * to its channel view, and channels whose type supports publishing get an extra link that opens
 * the forum list in a new window.
 */
package com.zensario.task.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UITable;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.Channels;

public class UIChannelTable extends UIComponent<UIChannelTable> {
	/**
	 * Leaves the preferences unchanged, so render uses whatever was stored last.
	 */
	public UIChannelTable() {

	}

	/**
	 * Stores the page for later renders, and needs a logged-in user because getCurrentUser() is
	 * dereferenced directly.
	 */
	public UIChannelTable(int page) {
		RequestContext.getCurrentUser().setIntPreference("channel_page", page);
	}

	public UIChannelTable(String preference, String column) {
		User user = RequestContext.getCurrentUser();
		user.setPreference("channel_sort_mode", preference);
		user.setPreference("channel_sort_column", column);
	}

	@Override
	public final void render(HtmlBuilder html) {
		User user = RequestContext.getCurrentUser();
		int page = user.getIntPreference("channel_page", 1);
		String column = user.getPreference("channel_sort_column", "R_NAME");
		SortType sortMode = user.getSortPreference("channel_sort_mode", SortType.ASC);
		SortOrder sort = new SortOrder(column, sortMode);

		new UITable("channel_table").configure((table) -> {
			table.setSort(column, sortMode);
			table.addColumn("label.name", "R_NAME");
			table.addColumn("label.type", "R_TYPE");
			table.addColumn("label.locale", "R_LOCALE");
			table.addColumn("label.description", "R_DESCRIPTION");
			table.addColumn("label.create_time", "R_CREATE_TIME", UI.TIME);
			table.addColumn("label.recent_update_time", "R_UPDATE_TIME", UI.TIME);
			table.addColumn("");
			// The query runs inside the configure callback, with the same sort and page that the
			// table header shows.
			PageResult<Channel> channelResult = Channels.pageByUser(user, sort, page);
			table.setPager(channelResult);
			for (Channel channel : channelResult) {
				table.addRow((row) -> {
					row.setId(channel.getId());
					// The path is built from the class name, giving /channel/view/<id>.
					row.addLinkCell(channel.getName(), "/" + Channel.class.getSimpleName().toLowerCase() + "/view/"
							+ channel.getId());
					row.addCell(channel.getType().getName());
					row.addLocale(channel.getLocale());
					row.addCell(channel.getDescription());
					row.addTime(channel.getCreateTime());
					row.addTime(channel.getUpdateTime());
					if (channel.getType().isSupportPublishing()) {
						String link = "/r/forum/most_recent/" + channel.getId();
						row.addLinkCell(I18n.translateCurrent("label.open") + "...", link, UI.NEW_WINDOW);
					} else {
						// An empty cell keeps each row aligned with the unlabeled last column.
						row.addCell("");
					}
				});
			}
		}).render(html);
	}
}
