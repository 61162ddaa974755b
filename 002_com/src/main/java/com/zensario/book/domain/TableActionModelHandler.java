/*
 * Builds the table action menu as label and key options, each label read from I18n as "label."
 * plus the key. Cut, copy and paste get their keyboard shortcut appended, and "to_top" takes its
 * label from "label.to_text_top".
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.tool.i18n.I18n;

import java.util.ArrayList;
import java.util.List;

public class TableActionModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List getChildren() {

	var items = new ArrayList<>();

    // "separator" appears several times, so keys are not unique and each separator becomes its own
    // option.
    var keys = new String[] {
      "cut", "copy", "paste", "clear_content", "separator",

      "insert_row",
      "insert_header_row",
      "insert_footer_row",
      "separator",

      "remove_row",
      "remove_column",
      "separator",

      "merge_cell",
      "unmerge_cell",
      "split_cell_horizontally",
      "split_cell_vertically",
      "separator",

      "toggle_header_cell",
      "to_left",
      "to_right",
      "to_center",
      "to_justify",
      "to_top",
      "to_bottom",
      "to_middle"
    };

    for (var i = 0; i < keys.length; i++) {

      var key = keys[i];
      var value = I18n.getText("label." + key);

      if (key.equals("cut")) {
        value += " (Ctrl-X)";
      } else if (key.equals("copy")) {
        value += " (Ctrl-C)";
      } else if (key.equals("paste")) {
        value += " (Ctrl-V)";
      } else if (key.equals("to_top")) {
        // This replaces the looked-up label instead of appending to it; the option key stays
        // "to_top".
        value = I18n.getText("label.to_text_top");
      }
      items.add(new LabelOption(value, key));
    }

    return items;
  }
}
