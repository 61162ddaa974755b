/*
 * Renders a list of themes as a sortable table with name, type, locale and update time columns,
 * plus an unlabeled column of copy and remove links. When a user is logged in, the sort highlight
 * follows their theme_sort_column and theme_sort_mode preferences, which default to NAME and asc.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.theme.Theme;

import java.util.List;

public class ThemeTable extends TableRenderer {

    private List<Theme> themes;

    public ThemeTable(List<Theme> themes) {
        this.themes = themes;

        User user = RequestContext.getCurrentUser();
        if (user != null) {
            setSortHighlight(
                    user.getPreference("theme_sort_column", "NAME"),
                    user.getPreference("theme_sort_mode", "asc")
            );
        }

        // The third argument of each column is its column key, and NAME is the default sort
        // column. The last column has no label and no key.
        renderHeader(new TableColumn[] {
                new TableColumn("label.name", null, "NAME"),
                new TableColumn("label.type", null, "TYPE"),
                new TableColumn("label.locale", null, "LOCALE"),
                new TableColumn("label.recent_update_time", null, "UPDATE_TIME"),
                new TableColumn("")
        });

        for (Theme theme : this.themes) {
            setRowId(theme.getId());

            addActionCell(theme.getDisplayName(), "view", true);
            // The lowercased type name forms the localization key; for example, a type printing as
            // FOO gives label.foo.
            addLocalizedCell("label."+theme.getType().toString().toLowerCase());
            addLocaleCell(theme.getLocale());
            addDateCell(theme.getUpdateTimeInMillis());
            // Each row ends with copy and remove links in the unlabeled last column.
            addLabelLinks(new String[]{"copy", "remove"});
        }


    }
}
