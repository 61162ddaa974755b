/*
 * Renders one entry of a UIList as an li that holds a paragraph with an optional checkbox, the
 * item content, an optional count badge, a menu handle and action links, followed by a nested ul
 * of child items. Options are looked up on the item first and then on its owning list, so flags
 * set on the list, such as SELECTED or HIDE, reach each item of that list. Children render
 * recursively and share the parent's list reference.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UIListItem extends UIComponent<UIListItem>
{
    private UIList list;

    private UIAny any;
    private String value;
    private String cssClass;
    /**
     * Integer.MIN_VALUE means that no count badge is rendered.
     */
    private int count;

    private List<UIListItem> children = new ArrayList<>();

    /**
     * Each entry becomes a data-filter-<key> attribute on the li; putting the same key twice keeps
     * the last value.
     */
    private Map<String, String> attributes = new HashMap<>();

    private String additional = null;

    private List<String> links = new ArrayList<>();

    public UIListItem(String text, String value)
    {
        this(text, value, null, Integer.MIN_VALUE);
    }

    public UIListItem(UIAny any, String value)
    {
        this(any, value, null, Integer.MIN_VALUE);
    }

    public UIListItem(String text, String value, String cssClass)
    {
        this(UIAny.createText(text, false), value, cssClass, Integer.MIN_VALUE);
    }

    public UIListItem(String text, String value, String cssClass, int count)
    {
        this(UIAny.createText(text, false), value, cssClass, count);
    }

    public UIListItem(UIAny any, String value, String cssClass, int count)
    {
        this.any = any;
        this.value = value;
        this.cssClass = cssClass;
        this.count = count;
    }

    public final void setList(UIList list)
    {
        this.list = list;
    }

    /**
     * The child takes the list this item holds at the moment of the call, so add the item to a
     * list before attaching children, otherwise the child keeps a null list.
     */
    public final UIListItem addChild(String text, String value, String cssClass, int count)
    {
        UIListItem item = new UIListItem(text, value, cssClass, count);

        item.list = list;

        children.add(item);

        return item;
    }

    public final UIListItem addChild(UIListItem item)
    {
        item.list = list;

        children.add(item);

        return item;
    }

    public final void putData(String key, String value)
    {
        attributes.put(key, value);
    }

    public final void setAdditional(String additional)
    {
        this.additional = additional;
    }

    public final void addLink(String link)
    {
        links.add(link);
    }

    /**
     * True when the item itself or its owning list reports the options; without a list, only the
     * item's own options count.
     */
    @Override
    public final boolean hasOption(UI... options)
    {
        return (super.hasOption(options)) || ((list != null) && (list.hasOption(options)));
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        // 隐藏、可拖拽
        setAttribute("style", hasOption(UI.HIDE) ? "display: none;" : null);
        setAttribute("draggable", hasOption(UI.DRAGGABLE) ? "true" : null);
        setAttribute("data-id", value);

        // 设置其他data属性
        for (Map.Entry<String, String> entry: attributes.entrySet()) {
            // Attribute order follows HashMap iteration, so it is not fixed from one entry to the
            // next.
            setAttribute("data-filter-" + entry.getKey(), entry.getValue());
        }

        renderStartTag("li", tb);

        StringBuilder buffer = null;

        if (hasOption(UI.ALREADY_ADDED)) {
            buffer = new StringBuilder("already_added");
        }

        if (hasOption(UI.SELECTED)) {
            if (buffer == null) {
                buffer = new StringBuilder();
            } else {
                buffer.append(" ");
            }

            buffer.append("selected");
        }

        if (StringUtils.isNotBlank(additional)) {
            if (buffer == null) {
                buffer = new StringBuilder();
            } else {
                buffer.append(" ");
            }

            buffer.append("selected");
        }

        // List item
        tb.openTag("p", "class", new CssClassBuilder().with((tb_) -> {
            if (hasOption(UI.ALREADY_ADDED)) {
                tb_.add("already_added");
            }

            if (hasOption(UI.SELECTED)) {
                tb_.add("selected");
            }
        })
        , "data-id", value);

        // The checkbox takes its name from the list, so a checkable item needs an owning list when
        // it is rendered; the checkbox value is the item value.
        if (!hasOption(UI.UN_CHECKABLE)) {
            tb.openTag("label");
            tb.emptyTag("input", "name", list.getName(), "value", value, "type", "checkbox", "class", "checkbox", "checked", hasOption(UI.SELECTED) ? "checked" : null);
        }

        tb.openTag("span", "class", cssClass, "data-additional", additional).appendText(any.toHtml());

        // The badge shows when a count was given and either the count is positive or POSITIVE is
        // off, so count 0 shows "0" normally but is hidden under POSITIVE.
        if ((count != Integer.MIN_VALUE) && ((count > 0) || (!hasOption(UI.POSITIVE)))) {
            tb.openTag("span", "class", "label").appendInt(count).openTag("/span");
        }

        tb.openTag("/span");

        if (hasOption(UI.CONTEXT_MENU)) {
            tb.openTag("span", "class", "more_vertical", "data-id", value).openTag("/span");
        }

        if (!hasOption(UI.UN_CHECKABLE)) {
            tb.openTag("/label");
        }

        // Each link key becomes a UILink with href "#", so it renders with data-action set to that
        // key.
        if (!links.isEmpty()) {
            tb.openTag("span", "class", "item_links");

            links.forEach((linkKey) -> {
                new UILink(linkKey, "#").render(tb);
            });

            tb.openTag("/span");
        }

        tb.openTag("/p");

        // HIDE_CHILD writes the nested ul hidden inline; because options fall back to the list,
        // setting it on the list hides the children of each item.
        if (!children.isEmpty()) {
            tb.openTag("ul", "style", hasOption(UI.HIDE_CHILD) ? "display: none;" : null);

            for (UIListItem child: children) {
                child.render(tb);
            }

            tb.openTag("/ul");
        }

        tb.openTag("/li");
    }

    public final void addFlag(UI option)
    {
        addOptions(option);
    }
}
