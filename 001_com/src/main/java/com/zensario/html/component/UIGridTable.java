/*
 * Renders a grid as a header table plus a separate body table inside a div with class
 * ui_view_grid. Columns come from headers in the order they were added. A SELECTABLE grid gets an
 * extra checkbox column in front at render time. The per-row td template of every column is stored
 * in the data-template attribute. Rows are written from the JSON data source when one is set;
 * otherwise the body stays empty and is marked unloaded.
 */
package com.zensario.html.component;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.MenuBuilder;
import com.zensario.json.JsonArray;

public class UIGridTable extends UIComponent<UIGridTable> {

    /**
     * Columns in the order they were added; render never changes this list.
     */
    private List<UIGridTable$UIGridHeader> headers = new ArrayList<>();

    private JsonArray dataSource;

    public UIGridTable(String id, UI... options) {
        super(id, options);
    }

    public final UIGridTable$UIGridHeader addHeader(String key, UI... options) {
        String label = "label." + key;
        return addHeaderWithLabel(key, label, options);
    }

    private UIGridTable$UIGridHeader addHeaderWithLabel(String key, String label, UI... options) {
        // A width of -1 means no inline width style.
        return addHeaderWithWidth(key, label, -1, options);
    }

    public final UIGridTable$UIGridHeader addHeaderWithWidth(String key, String label, int width, UI... options) {
        UIGridTable$UIGridHeader header = new UIGridTable$UIGridHeader(key, label, width, options);
        headers.add(header);
        return header;
    }

    public final void setDataSource(JsonArray dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final void render(HtmlBuilder html) {
        // Copied so the checkbox column added below stays out of this.headers; otherwise each
        // render would add one more.
        List<UIGridTable$UIGridHeader> headers = new ArrayList<>(this.headers);
        if (hasOption(UI.SELECTABLE)) {
            // Add a checkbox column as the first
            UIGridTable$UIGridHeader selectableHeader = new UIGridTable$UIGridHeader(null, null, 20, UI.SELECTABLE);
            // Its null name and label and a width of 20 give a 20px column whose data cells hold
            // checkboxes.
            headers.add(0, selectableHeader);
        }
        StringBuilder template = new StringBuilder();
        headers.forEach(header -> template.append(header.getTemplate()));
        // The concatenated td snippets are HTML-escaped so the markup fits in one attribute value.
        setAttribute("data-template", StringEscapeUtils.escapeHtml4(template.toString()));
        setAttribute("class", "ui_view_grid");
        MenuBuilder contextMenu = getContextMenu();
        if (contextMenu != null) {
            setAttribute("data-context-menu-json", contextMenu.getJson());
        }

        renderWrapper("div", html);
        html.openTag("table", "class", "simple")
            .openTag("thead")
            .openTag("tr");
        // Headers are displayed in table
        headers.forEach(header -> header.render(html));
        // A trailing header cell with no matching data cell; it holds the context menu trigger
        // when a menu exists.
        html.openTag("th", "class", "glue");
        if (contextMenu != null) {
            html.openTag("span", "class", "more_vertical").openTag("/span");
        }
        html.openTag("/th");
        html.openTag("/tr")
            .openTag("/thead");
        html.openTag("/table");

        // Without a data source the wrapper gets class unloaded and the tbody stays empty.
        html.openTag("div", "class", dataSource == null ? "unloaded" : null)
            .openTag("table", "class", "simple")
            .openTag("tbody");
        if (dataSource != null) {
            dataSource.forEachObject(row -> {
                html.openTag("tr");
                for (UIGridTable$UIGridHeader header : headers) {
                    // Cells follow header order, the checkbox column included.
                    html.openTag("td", "data-id", header.name, "style", header.width);
                    if (header.hasOption(UI.SELECTABLE)) {
                        String value = row.getString("id");
                        // The checkbox name is the grid id plus "_selected", e.g.
                        // "orders_selected", and its value is the row's id. It is checked when the
                        // row's selected flag is true.
                        html.openTag("input", "type", "checkbox", "name", getId() + "_selected", "value", value, "checked", row.isTrue("selected") ? "checked" : null);
                    } else {
                        // Cell text is the row's string under the column name, HTML-escaped.
                        html.appendEscapedHtml(row.getString(header.name));
                    }
                    html.openTag("/td");
                }
                html.openTag("/tr");
            });
        }
        html.openTag("/tbody")
            .openTag("/table")
            .openTag("/div");
        html.openTag("/div");
    }
}
