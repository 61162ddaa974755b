/*
 * Lists every Resource in a sortable table, with the sort column and direction kept as preferences
 * of the current user. The constructor that takes a column and mode stores new preferences, and
 * render then reads them back, with NAME ascending as the default. The same pair drives both the
 * table's sort indicator and the DAO query, so the rows match the indicator.
 */
package com.zensario.style.html;

import com.zensario.base.domain.User;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UITable;
import com.zensario.model.SortType;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.style.domain.Resource;

import org.apache.commons.lang3.StringUtils;

public class UIResourceTable extends UIComponent<UIResourceTable> {

    public UIResourceTable(UI... items) {
        super(items);
    }

    public UIResourceTable(String column, String mode, UI... items) {
        super(items);

        // Preferences change only when both values are non-blank. A current user must exist.
        if (StringUtils.isNotBlank(column) && StringUtils.isNotBlank(mode)) {
            
            User user = RequestContext.getCurrentUser();
            
            user.setPreference("resource_sort_column", column);
            user.setPreference("resource_sort_mode", mode);
        }
    }

    @Override
    public final void render(HtmlBuilder hb) {
        User user = RequestContext.getCurrentUser();
        String name = user.getPreference("resource_sort_column", "NAME");
        SortType mode = user.getSortPreference("resource_sort_mode", SortType.ASC);

        UITable table = new UITable("resource_table");

        table.configure(t -> {
            t.addAllOptions(getOptions());

            // The column name must match a field name given to addColumn, such as "UPDATE_TIME".
            t.setSort(name, mode);

            t.addColumn("label.name", "NAME");
            t.addColumn("label.key", "KEY");
            t.addColumn("label.type", "TYPE");
            t.addColumn("label.recent_update_time", "UPDATE_TIME", UI.TIME);
            t.addColumn("");

            for (Resource resource : ModelDao.findAllSorted(Resource.class, new SortOrder(name, mode))) {
                t.addRow(row -> {
                    row.setId(resource.getId());

                    // Name
                    row.addActionCell(resource.getName(), "view");

                    // Key
                    row.addCell("@" + resource.getKey());

                    // Type
                    row.addCell(resource.getType().toI18n());

                    // Updated at
                    row.addTime(resource.getUpdateTime());

                    // Built-in resources get an empty cell instead of a remove action, which keeps
                    // the column count the same.
                    if (resource.isDefault()) {
                        row.addCell("");
                    } else {
                        row.addCells("remove");
                    }
                });
            }
        });

        table.render(hb);
    }

}
