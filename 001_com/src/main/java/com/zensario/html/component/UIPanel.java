/*
 * A container that renders a div carrying its id and stored attributes, an optional context-menu
 * heading, and then each added child in insertion order.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.MenuBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIPanel extends UIComponent<UIPanel>
{
    private Map<String, String> attributes = new HashMap<>();
    private List<UIComponent<?>> children = new ArrayList<>();

    public UIPanel()
    {
        super();
    }

    public UIPanel(final String panelId)
    {
        super(panelId);
    }

    /**
     * Attributes are kept in this panel's own map and are written only by render; a repeated key
     * keeps the last value.
     */
    @Override
    public final void setAttribute(final String key, final String value)
    {
        attributes.put(key, value);
    }

    @Override
    public final void addComponent(final UIComponent<?> component)
    {
        children.add(component);
    }

    @Override
    public final void render(final HtmlBuilder tb)
    {
        // The array holds the tag name, the id pair and one key/value pair per attribute, so two
        // attributes need 3 + 4 = 7 slots.
        String[] attributes = new String[3 + (this.attributes.size() << 1)];

        attributes[0] = "div";
        attributes[1] = "id";
        attributes[2] = getId();

        int i = 3;

        for (Map.Entry<String, String> entry: this.attributes.entrySet()) {
            attributes[i++] = entry.getKey();
            attributes[i++] = entry.getValue();
        }

        tb.openTag(attributes);

        // 菜单
        MenuBuilder menu;

        // The heading carries the menu JSON and a more_vertical handle tagged with the panel id.
        if ((menu = getContextMenu()) != null) {
            tb.openTag("h1", "data-context-menu-json", menu.getJson());

                tb.openTag("span", "data-id", getId(), "class", "more_vertical").openTag("/span");

            tb.openTag("/h1");
        }

        // 子控件
        if (!children.isEmpty()) {
            for (UIComponent<?> child: children) {
                child.render(tb);
            }
        }

        tb.openTag("/div");
    }
}
