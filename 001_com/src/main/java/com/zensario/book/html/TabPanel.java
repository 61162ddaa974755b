/*
 * Collects tabs as id, label and content, and renders them as one section with a header list and a
 * matching panel for each tab. The first tab added is marked selected and its panel left visible,
 * while every later panel gets a display:none style. Nothing is rendered when no tab has been
 * added.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.util.ArrayList;
import java.util.List;

public class TabPanel extends WebComponent {

    private String panelId;
    private List<Tab> tabs = new ArrayList<>();

    public TabPanel(String id) {
        this.panelId = id;
    }

    public final void addTab(String id, String label, String content) {
        tabs.add(new Tab(id, label, content));
    }

    @Override
    public String getText() {
        if (tabs.isEmpty())
            return "";

        HtmlBuilder html = new HtmlBuilder();

        html.openTag(new Object[]{"section", "id", panelId, "class", "tab_panel"});

        // Render headers
        html.openTag(new Object[]{"ul", "class", "tabs"});
        // True only on the first pass of each loop, and reset before the panel loop, so the
        // selected header and the visible panel both belong to the first tab.
        boolean selected = true;
        for (Tab tab : tabs) {
            // Element ids are the tab id plus a suffix. A tab with id see_also_overlay_web gets
            // see_also_overlay_web_tab here and see_also_overlay_web_tab_panel for its panel.
            html.openTag(new Object[]{"li",
                            "id", tab.id + "_tab",
                            "class", (selected ? "selected" : null)})
                    .appendText(tab.label);

            selected = false;
        }
        html.openTag(new Object[]{"/ul"});

        // Render content panels
        html.openTag(new Object[]{"div", "class", "panels"});
        selected = true;
        for (Tab tab : tabs) {
            html.openTag(new Object[]{"div",
                            "id", tab.id + "_tab_panel",
                            "style", (selected ? null : "display: none;")})
                    .appendText(tab.content)
                    .openTag(new Object[]{"/div"});

            selected = false;
        }

        html.openTag(new Object[]{"/div"});

        html.openTag(new Object[]{"/section"});

        return html.toString();
    }

}
