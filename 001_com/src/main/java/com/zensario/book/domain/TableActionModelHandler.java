/*
 * Builds the entries of a table action menu, in a fixed order. Each entry's value is its key and
 * its label is the current translation of "label." plus that key, with "separator" entries between
 * groups.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class TableActionModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<>();

        // The array order is the menu order; "separator" occurs four times, and each time it
        // yields an entry labelled with the translation of "label.separator".
        String[] keys = { "cut", "copy", "paste", "clear_content", "separator", "insert_row", "insert_header_row",
                "insert_footer_row", "separator", "remove_row", "remove_column", "separator", "merge_cell",
                "unmerge_cell", "split_cell_horizontally", "split_cell_vertically", "separator",
                "toggle_header_cell", "toggle_code_cell", "to_left", "to_right", "to_center", "to_justify", "to_top",
                "to_bottom", "to_middle" };
        for (String key : keys) {
            String label = I18n.translateCurrent("label." + key);

            // Cut, copy and paste get their keyboard shortcut appended. to_top replaces its label
            // with the translation of "label.to_text_top" but keeps the value "to_top".
            if (key.equals("cut")) {
                label += " (Ctrl-X)";
            } else if (key.equals("copy")) {
                label += " (Ctrl-C)";
            } else if (key.equals("paste")) {
                label += " (Ctrl-V)";
            } else if (key.equals("to_top")) {
                label = I18n.translateCurrent("label.to_text_top");
            }

            items.add(new LabelValue(label, key));
        }

        return items;
    }
}
