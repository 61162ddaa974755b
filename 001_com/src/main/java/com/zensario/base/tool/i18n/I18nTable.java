/*
 * Renders stored translation overrides as a table with columns for key, text, locale, last update
 * time and a remove link. It writes one row per model in list order and uses the model id as the
 * row id.
 */
package com.zensario.base.tool.i18n;

import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;

import java.util.List;
import java.util.Locale;

public class I18nTable extends TableRenderer {
    private List<I18nModel> models;

    public I18nTable(List<I18nModel> models) {
        this.models = models;
        this.renderHeader(
                new TableColumn("label.key"),
                new TableColumn("label.name"),
                new TableColumn("label.locale"),
                new TableColumn("label.recent_update_time"),
                new TableColumn(""));
        for (I18nModel i18n : this.models) {
            this.setRowId(i18n.getId());
            // A key that is missing from the English bundle gets the extra "unknown_i18n" class,
            // so unknown keys can be styled apart.
            this.addActionCell(i18n.getKey(), "bind" + (I18n.hasKey(i18n.getKey()) ? "" : " unknown_i18n"), true);
            this.addStyledRowCell(i18n.getValue(), null, false);
            this.addLocaleRowCell(i18n.getLocale(), false);
            this.addDateCell(i18n.getUpdateTimeInMillis());
            this.addLabelLinks("remove");
        }
    }
}
