/*
 * Renders a switch as a span marked with data-component ui_switch, holding three empty inner
 * elements and a hidden input that carries the boolean value.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UISwitch extends UIComponent<UISwitch>
{
    private String name;
    private boolean value;

    public UISwitch(String id, String name, boolean value, UI... options)
    {
        super(id, options);

        this.name = name;
        this.value = value;
    }

    @Override
    public final void render(HtmlBuilder tb)
    {
        tb.openTag("span", "class", "r_component", "data-value", value, "data-component", "ui_switch");

            tb.openTag("u").openTag("/u");
            tb.openTag("i").openTag("/i");
            tb.openTag("small").openTag("/small");
            // The hidden input carries the same value as data-value, under the given name and the
            // component id.
            tb.openTag("input", "id", getId(), "name", name, "value", value, "type", "hidden");

        tb.openTag("/span");
    }
}
