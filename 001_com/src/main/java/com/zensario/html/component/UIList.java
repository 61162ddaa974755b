/*
 * Builds a checkbox list of UIListItem entries and writes it as an HTML ul, optionally inside a
 * titled panel and with a filter box. Items are appended through the addItem overloads, which link
 * each item back to this list so the item can read the list's options and name; addSubItem nests
 * under the most recently added item. At render time the name is scoped by an enclosing UIForm,
 * the optional panel wrapper and filter are written, and then each item renders itself in
 * insertion order.
 */
package com.zensario.html.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.MenuBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class UIList extends UIComponent<UIList>
{
    private String name;    // 选择框的namespace

    private List<UIListItem> items = new ArrayList<>();
    private String title;

    public UIList(UI... options)
    {
        this(null, options);
    }

    public UIList(String name, UI... options)
    {
        super(options);

        this.name = name;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The MARKDOWN option in options decides whether the text is treated as markdown; the same
     * string serves as display text and value, and Integer.MIN_VALUE marks the item as having no
     * count.
     */
    public final UIListItem addItem(String value, UI... options)
    {
        UIAny any = UIAny.createText(value, UISet.containsMember(UI.MARKDOWN, options));

        return addItem(new UIListItem(any, value, null, Integer.MIN_VALUE));
    }

    public final UIListItem addItem(String value, String valueStr)
    {
        return addItem(value, valueStr, null, Integer.MIN_VALUE);
    }

    public final UIListItem addItem(String value, String valueStr, String cssClass, int count)
    {
        return addItem(new UIListItem(value, valueStr, cssClass, count));
    }

    /**
     * Every add path ends here, and setting the back-reference lets the item fall back to this
     * list's options and read its name for the checkbox.
     */
    public final UIListItem addItem(UIListItem item)
    {
        item.setList(this);
        items.add(item);

        return item;
    }

    /**
     * Nests under the last added item; calling it before any addItem throws IllegalStateException.
     */
    public final UIListItem addSubItem(String value, String valueStr, String cssClass, int count)
    {
        if (items.isEmpty()) {
            throw new IllegalStateException();
        }

        return items.get(items.size() - 1).addChild(value, valueStr, cssClass, count);
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        UIForm ancestor;

        // 添加context scope
        if ((ancestor = (UIForm) findAncestor(UIForm.class)) != null) {
            // Inside a form the checkbox name becomes formId[name], so form id "edit" and name
            // "tags" give "edit[tags]".
            name = String.format("%s[%s]", ancestor.getId(), name);
        }

        // 右键菜单
        MenuBuilder menu = getContextMenu();

        if (hasOption(UI.PANEL)) {
            configureClass((classes) -> {
                classes.add("ui_list_panel");
                classes.add("list_selection_panel");

                // 大小
                if (hasOption(UI.X_SMALL)) {
                    classes.add(UI.X_SMALL);
                } else if (hasOption(UI.XX_LARGE)) {
                    classes.add(UI.XX_LARGE);
                }

                // 标题
                if (title != null) {
                    classes.add(UI.HAS_TITLE);
                }
            });

            // In panel mode the context menu JSON goes on the wrapping div, otherwise on the ul
            // below, never on both.
            if (menu != null) {
                setAttribute("data-context-menu-json", menu.getJson());
            }

            renderStartTag("div", tb);

            if (title != null) {
                tb.openTag("h1").localizedText(title).openTag("/h1");
            }
        }

        // 过滤输入框
        if (hasOption(UI.ADD_FILTER)) {
            tb.openTag("div", "class", "ui_list_filter list_filter");
                tb.emptyTag("input", "type", "text", "class", "text");
                tb.openTag("a", "class", "clear", "href", "#", "title", I18n.translateCurrent("label.clear")).openTag("/a");
                tb.openTag("a", "class", "filter", "href", "#", "title", I18n.translateCurrent("label.filter")).openTag("/a");
            tb.openTag("/div");
        }

        String cssClass = "ui_list";

        UI size;

        // The ul class grows from "ui_list", so a size plus the filter option gives "ui_list
        // <size> ui_has_filter".
        if ((size = getSize()) != null) {
            cssClass += " " + size.getSize();
        }

        if (hasOption(UI.ADD_FILTER)) {
            cssClass += " ui_has_filter";
        }

        tb.openTag("ul", "class", cssClass, "data-context-menu-json", (hasOption(UI.PANEL)) || (menu == null) ? null : menu.getJson());

        for (UIListItem item: items) {
            item.render(tb);
        }

        tb.openTag("/ul");

        if (hasOption(UI.PANEL)) {
            tb.openTag("/div");
        }
    }

    /**
     * The actions of the items' context menu.
     */
    public final void addActions(Consumer<MenuBuilder> consumer)
    {
        // The menu belongs to the whole list and is emitted as JSON on the panel div or on the ul,
        // not on each item.
        configureContextMenu(consumer);
    }
}
