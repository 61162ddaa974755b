/*
 * Renders a fixed list of checkboxes for choosing book parts. All share the form name
 * "part_of_book" and use the part key as their value. Title, table of contents and index start
 * checked. The lists of figures, tables and codes, and the foreword, preface and acknowledgments,
 * start unchecked.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.WebComponent;

public class PartOfBookPanel extends WebComponent {
    @Override
    public String getText() {
        HtmlBuilder writer = new HtmlBuilder();
        // An inline style fixes the list at 130px high and 400px wide.
        writer.openTag(new Object[]{"ul", "class", "list_panel", "style", "height: 130px; width: 400px;"});

        addCheckboxItem(writer, "title", true);
        addCheckboxItem(writer, "toc", true);
        addCheckboxItem(writer, "list_of_figures", false);
        addCheckboxItem(writer, "list_of_tables", false);
        addCheckboxItem(writer, "list_of_codes", false);
        // addOption always adds an unchecked item.
        addOption(writer, "foreword");
        addOption(writer, "preface");
        addOption(writer, "acknowledgments");
        addCheckboxItem(writer, "index", true);

        writer.openTag(new Object[]{"/ul"});
        return writer.toString();
    }

    private void addOption(HtmlBuilder writer, String key) {
        addCheckboxItem(writer, key, false);
    }

    private static void addCheckboxItem(HtmlBuilder writer, String key, boolean checked) {
        writer.openTag(new Object[]{"li"}).openTag(new Object[]{"label"});
        // When unchecked, the "checked" attribute is given a null value.
        writer.openTag(new Object[]{"input", "name", "part_of_book", "value", key, "type", "checkbox", "class",
                "checkbox", "checked", checked ? "checked" : null});
        // The label text comes from the message "label." plus the key; "toc" reads "label.toc".
        writer.appendRaw(I18n.getText("label." + key));
        writer.openTag(new Object[]{"/label"}).openTag(new Object[]{"/li"});
    }
}
