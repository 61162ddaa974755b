/*
 * Renders a group of radio inputs, one label per registered option in insertion order, all sharing
 * one name, with the option equal to the selected value checked.
 */
package com.zensario.html.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class UIRadio extends UIComponent<UIRadio>
{
    private String name;
    private String selected;

    /**
     * Maps value to label in insertion order; re-adding a value replaces its label without moving
     * its position.
     */
    private Map<String, String> options = new LinkedHashMap<>();

    public UIRadio(String id, String name, Enum<?> selected, UI... options)
    {
        this(id, name, selected == null ? null : selected.toString(), options);
    }

    public UIRadio(String id, String name, String selected, UI... options)
    {
        super(id, options);

        this.name = name;
        this.selected = selected;
    }

    /**
     * The label key is built from the lowercased enum string, so a constant WEEKLY reads
     * label.weekly.
     */
    public final void addOption(Enum<?> option)
    {
        String value = option.toString();

        addOption(value, I18n.translateCurrent("label." + value.toLowerCase()));
    }

    public final void addOption(Enum<?> option, String label)
    {
        addOption(option.toString(), label);
    }

    public final void addOption(String value, String label)
    {
        options.put(value, label);
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        String id = getId();

        int i = 0;

        // 输出
        for (String value: options.keySet()) {
            // With no selection the first option is checked, and a selection that matches no value
            // leaves all options unchecked.
            boolean checked = ((value.equals(selected)) || ((selected == null) && (i == 0)));

            tb.openTag("label");
            // Input ids are the component id plus the position, so id "mode" gives mode_0, mode_1
            // and so on.
            tb.emptyTag("input", "id", String.format("%s_%d", id, i++)
                                , "name", name
                                , "value", value
                                , "type", "radio"
                                , "class", "radio", "checked", checked ? "checked" : null);
            tb.appendEscapedHtml(options.get(value));
            tb.openTag("/label");
        }
    }
}
