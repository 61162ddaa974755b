/*
 * Renders the stored message overrides as an HTML table through TableRenderer. The constructor
 * does all the work: it writes five header columns, then one row per I18nModel with its key,
 * value, language name, last update time and a remove action. The key cell gets the extra class
 * unknown_i18n when the English bundle lacks that key.
 */
package com.zensario.base.tool.i18n;

import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.util.AppEnvironment;

import java.util.List;

public class I18nTable extends TableRenderer {
    private List models;

    public I18nTable(List models) {
        this.models = models;
        // The empty last header sits above the remove action column.
        writeHeaders(
                new TableColumn("label.key"),
                new TableColumn("label.name"),
                new TableColumn("label.locale"),
                new TableColumn("label.recent_update_time"),
                new TableColumn("")
        );
        // The list is cast unchecked, so each element must be an I18nModel with a non-null locale,
        // or building its row throws.
        for (I18nModel model : (List<I18nModel>) this.models) {
            setRowId(model.getId());
            // hasKey consults only the English map, so a key that exists just in another language
            // is still marked unknown_i18n.
            addActionCellOpeningRow(model.getKey(), "bind" + (I18n.hasKey(model.getKey()) ? "" : " unknown_i18n"), true);
            addCellOpeningRow(model.getValue(), false);
            // The locale's toString, e.g. "ko", is turned into a readable language name by
            // AppEnvironment.
            addCellOpeningRow(AppEnvironment.getLanguageDisplayName(model.getLocale().toString()), false);
            addCellOpeningRow(AppEnvironment.formatDateTime(model.getUpdateTimeInMillis()), false);
            addActionLinks(new String[]{"remove"});
        }
    }

    private void addHeaders() {
        writeHeaders(
                new TableColumn("label.key"),
                new TableColumn("label.name"),
                new TableColumn("label.locale"),
                new TableColumn("label.recent_update_time"),
                new TableColumn("")
        );
    }

    private void addRows() {
        for (I18nModel model : (List<I18nModel>) models) {
            setRowId(model.getId());
            addActionCellOpeningRow(model.getKey(), "bind" + (I18n.hasKey(model.getKey()) ? "" : " unknown_i18n"), true);
            addCellOpeningRow(model.getValue(), false);
            addCellOpeningRow(AppEnvironment.getLanguageDisplayName(model.getLocale().toString()), false);
            addCellOpeningRow(AppEnvironment.formatDateTime(model.getUpdateTimeInMillis()), false);
            addActionLinks(new String[]{"remove"});
        }
    }

    private void addRow(I18nModel model) {
        setRowId(model.getId());
        addActionCellOpeningRow(model.getKey(), "bind" + (I18n.hasKey(model.getKey()) ? "" : " unknown_i18n"), true);
        addCellOpeningRow(model.getValue(), false);
        addCellOpeningRow(AppEnvironment.getLanguageDisplayName(model.getLocale().toString()), false);
        addCellOpeningRow(AppEnvironment.formatDateTime(model.getUpdateTimeInMillis()), false);
        addActionLinks(new String[]{"remove"});
    }
}
