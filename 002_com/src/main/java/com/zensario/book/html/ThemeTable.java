/*
 * Renders a sortable table of the given themes, one row per theme with name, type, locale, last
 * update time, and copy and remove actions. The header highlight comes from the current user's
 * saved sort column and mode.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.theme.Theme;
import com.zensario.util.AppUtils;

import java.util.Iterator;
import java.util.List;

public class ThemeTable extends TableRenderer {
	private List themes;

	public ThemeTable(List themes) {
		this.themes = themes;
		initHeader();
		renderRows();
	}

	private void initHeader() {
		User user = RequestContext.getUser();
		if (user != null) {
			// Without saved preferences the NAME column is highlighted in asc mode, and with no
			// user in the request no highlight is set at all.
			setHighlight(user.getPreferenceOr("theme_sort_column", "NAME"), user.getPreferenceOr("theme_sort_mode", "asc"));
		}
		writeHeaders(new TableColumn[] { new TableColumn("label.name", null, "NAME"), new TableColumn("label.type", null, "TYPE"),
				new TableColumn("label.locale", null, "LOCALE"), new TableColumn("label.recent_update_time", null, "UPDATE_TIME"),
				new TableColumn("") });
	}

	private void renderRows() {
		for (Iterator i = themes.iterator(); i.hasNext();) {
			Theme theme = (Theme) i.next();
			addThemeRow(theme);
		}
	}

	private void addThemeRow(Theme theme) {
		setRowId(theme.getId());
		addActionCellOpeningRow(theme.getDisplayName(), "view", true);
		// The type is lowercased into a message key, so a type that prints as ABC shows the text
		// for "label.abc".
		addCell(I18n.getText("label." + theme.getType().toString().toLowerCase()));
		addCell(AppUtils.getLocaleDisplayName(theme.getLocale().toString()));
		addCell(AppUtils.formatDateTime(theme.getUpdateTimeInMillis()));
		addActionLinks(new String[] { "copy", "remove" });
	}
}
