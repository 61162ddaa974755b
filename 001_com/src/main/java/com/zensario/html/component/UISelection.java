/*
 * Renders a select element whose options keep the order they were added, marking the one whose
 * value equals the selected string.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class UISelection extends UIComponent<UISelection>
{
    private String name;
    private String selected;

    private Map<String, String> options = new LinkedHashMap<>();

    public UISelection(String id, String name, String selected, UI... options)
    {
        super(id, options);

        this.name = name;
        this.selected = selected;
    }

    public final void addOption(String value, String label)
    {
        options.put(value, label);
    }

    public final void addOption(Enum<?> option, String label)
    {
        addOption(option.toString(), label);
    }

    /**
     * Adds the option only when check is true, so conditional options still keep their place in
     * call order.
     */
    public final void addOptionIf(Enum<?> option, String label, boolean check)
    {
        if (check) {
            addOption(option, label);
        }
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        // The class attribute comes from the component size, and each option label is written
        // through appendText as given.
        tb.openTag("select", "id", getId(), "name", name, "class", getSize());

        options.keySet().forEach((value) -> {
            tb.openTag("option", "value", value, "selected", value.equals(selected) ? "selected" : null).appendText(options.get(value)).openTag("/option");
        });

        tb.openTag("/select");
    }
}
