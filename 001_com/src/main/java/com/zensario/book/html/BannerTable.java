/*
 * Renders the banner list table: a header with sortable columns, then one row per banner in the
 * order given. The highlighted sort column and mode come from the current user's preferences.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.Banner;
import com.zensario.book.domain.BannerState;

import java.util.List;

public class BannerTable extends TableRenderer {

	// --- local variables

	private List<Banner> banners;

	// --- construction

	public BannerTable(List<Banner> banners) {
		this.banners = banners;
		// With no user in the request context, no sort highlight is set. A user without saved
		// preferences gets NAME ascending.
		User user = RequestContext.getCurrentUser();
		if (user != null) {
			setSortHighlight(user.getPreference("banner_sort_column", "NAME"), user.getPreference("banner_sort_mode", "asc"));
		}
		// The third argument of each TableColumn is its sort key. The last, unlabeled column holds
		// the row's remove link.
		renderHeader(new TableColumn("label.name", (String) null, "NAME"),
				new TableColumn("label.type", (String) null, "TYPE"),
				new TableColumn("label.state", (String) null, "STATE"),
				new TableColumn("label.locale", (String) null, "LOCALE"),
				new TableColumn("label.create_time", (String) null, "CREATE_TIME"),
				new TableColumn("label.recent_update_time", (String) null, "UPDATE_TIME"),
				new TableColumn(""));
		// Rows are added in list order; no sorting happens here. Each row's cells match the header
		// columns one for one.
		for (Banner banner : this.banners) {
			setRowId(banner.getId());
			addActionCell(banner.getName(), "view", true);
			addCell(banner.getType().getLabel());
			// The state label depends only on isActive, mapped to the ACTIVE or INACTIVE label.
			addCell(banner.isActive() ? BannerState.ACTIVE.getLabel() : BannerState.INACTIVE.getLabel());
			addLocaleCell(banner.getLocale());
			addDateCell(banner.getCreateTimeInMillis());
			addDateCell(banner.getUpdateTimeInMillis());
			addLabelLinks("remove");
		}
	}

}
