/*
 * Produces a fixed list of checkboxes, all named part_of_book, one for each book part, so a form
 * submits every checked part as a repeated value. Title, toc and index start checked and the rest
 * start unchecked. Each label is the current-locale translation of "label." plus the part key.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

/**
 * The menu of part of book.
 */
public class PartOfBookPanel extends WebComponent {

    @Override
    public String getText() {
        HtmlBuilder sb = new HtmlBuilder();
        sb.openTag("ul", "class", "list_panel", "style", "height: 130px; width: 400px;");
        addPartCheckbox(sb, "title", true);
        addPartCheckbox(sb, "toc", true);
        addPartCheckbox(sb, "list_of_figures", false);
        addPartCheckbox(sb, "list_of_tables", false);
        addPartCheckbox(sb, "list_of_codes", false);
        addPartCheckbox(sb, "foreword", false);
        addPartCheckbox(sb, "preface", false);
        addPartCheckbox(sb, "acknowledgments", false);
        addPartCheckbox(sb, "index", true);
        sb.openTag("/ul");
        return sb.toString();
    }

    /**
     * The same part string serves as the checkbox value and the translation key. For example,
     * "index" gives value index and the label text of label.index.
     */
    private static void addPartCheckbox(HtmlBuilder sb, String part, boolean checked) {
        sb.openTag("li").openTag("label");
        sb.openTag("input", "name", "part_of_book", "value", part, "type", "checkbox", "class", "checkbox", "checked", checked ? "checked" : null);
        sb.appendText(I18n.translateCurrent("label." + part));
        sb.openTag("/label").openTag("/li");
    }
}
