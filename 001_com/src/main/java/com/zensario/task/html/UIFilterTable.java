/*
 * Renders the current user's filters as a sortable table without paging. The two-string
 * constructor stores the sort direction and column in user preferences. render reads them back,
 * defaulting to R_CREATE_TIME descending, and lists each filter with a link to its view page, its
 * type, description, creator name and timestamps.
 */
package com.zensario.task.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UITable;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.task.domain.Filter;

public class UIFilterTable extends UIComponent<UIFilterTable> {
	/**
	 * Keeps the stored sort preferences as they are.
	 */
	public UIFilterTable() {

	}

	public UIFilterTable(String preference, String column) {
		User user = RequestContext.getCurrentUser();
		user.setPreference("filter_sort_mode", preference);
		user.setPreference("filter_sort_column", column);
	}

	@Override
	public final void render(HtmlBuilder html) {
		User user = RequestContext.getCurrentUser();
		String column = user.getPreference("filter_sort_column", "R_CREATE_TIME");
		SortType sortMode = user.getSortPreference("filter_sort_mode", SortType.DESC);
		SortOrder sort = new SortOrder(column, sortMode);

		new UITable("filter_table").configure((table) -> {
			table.setSort(column, sortMode);
			table.addColumn("label.name", "R_NAME");
			table.addColumn("label.type", "R_TYPE", 60);
			table.addColumn("label.description");
			table.addColumn("label.created_by", 100);
			table.addColumn("label.create_time", "R_CREATE_TIME", UI.TIME);
			table.addColumn("label.recent_update_time", "R_UPDATE_TIME", UI.TIME);
			for (Filter filter : Filter.listByUserSorted(user, sort)) {
				table.addRow((row) -> {
					row.setId(filter.getId());
					row.addLinkCell(filter.getName(),
							"/" + Filter.class.getSimpleName().toLowerCase() + "/view/" + filter.getId());
					row.addCell(filter.getType().getName());
					row.addCell(filter.getDescription());
					// The creator id is turned into an escaped display name before it goes into
					// the cell.
					row.addCell(Users.getEscapedNameById(filter.getCreator()));
					row.addTime(filter.getCreateTime());
					row.addTime(filter.getUpdateTime());
				});
			}
		}).render(html);
	}
}
